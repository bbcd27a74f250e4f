/* Stand-in for the share SDK's share arguments (see ShareMgr): named values and the failure message. */
package com.netease.ntsharesdk;

import java.util.HashMap;
import java.util.Map;

public class ShareArgs {
    private final Map<String, Object> values = new HashMap<String, Object>();
    String failMsg;

    public void setValue(String name, Object value) {
        values.put(name, value);
    }

    public Object getValue(String name) {
        return values.get(name);
    }

    public String getFailMsg() {
        return failMsg;
    }
}
