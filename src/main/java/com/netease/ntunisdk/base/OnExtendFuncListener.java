/*
 * Game callback that receives an extended-function call as one JSON string.
 */
package com.netease.ntunisdk.base;

public interface OnExtendFuncListener {
    void onExtendFuncCall(String json);
}
