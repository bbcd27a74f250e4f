/* Stand-in for the push SDK's message (see PushClientReceiver): a title, a text and an icon. */
package com.netease.push.utils;

public class NotifyMessage {
    public final String title;
    public final String msg;
    private int icon;

    public NotifyMessage(String title, String msg) {
        this.title = title;
        this.msg = msg;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    @Override
    public String toString() {
        return title + ": " + msg;
    }
}
