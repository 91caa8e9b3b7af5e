// Stand-in for the unserved Zego live-room SDK: a hook for the SDK's log lines.
package com.zego.zegoliveroom.callback;

public interface IZegoLogHookCallback {
}
