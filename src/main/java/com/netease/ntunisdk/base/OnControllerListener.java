/*
 * Game callbacks for controller input: key down, key up and key pressure by key code, the axis
 * values of both sticks, and pad state events, each with its PadEvent.
 */
package com.netease.ntunisdk.base;

public interface OnControllerListener {
    void onKeyDown(int keyCode, PadEvent padEvent);
    void onKeyUp(int keyCode, PadEvent padEvent);
    void onKeyPressure(int keyCode, float pressure, PadEvent padEvent);
    void onLeftStick(float fx, float fy, PadEvent padEvent);
    void onRightStick(float fx, float fy, PadEvent padEvent);
    void onStateEvent(PadEvent padEvent);
}
