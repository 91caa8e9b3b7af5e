// Stand-in for the unserved Zego live-room SDK: how a video fills its view.
package com.zego.zegoliveroom.constants;

public final class ZegoVideoViewMode {
    public static final int ScaleAspectFit = 0;
    public static final int ScaleAspectFill = 1;
    public static final int ScaleToFill = 2;

    private ZegoVideoViewMode() {
    }
}
