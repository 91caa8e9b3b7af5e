// Stand-in for the unserved Zego live-room SDK: told when the SDK finished starting.
package com.zego.zegoliveroom.callback;

public interface IZegoInitSDKCompletionCallback {
    void onInitSDK(int errorCode);
}
