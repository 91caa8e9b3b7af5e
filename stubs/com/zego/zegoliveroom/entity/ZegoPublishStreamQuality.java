// Stand-in for the unserved Zego live-room SDK: quality report of the published stream.
package com.zego.zegoliveroom.entity;

public class ZegoPublishStreamQuality {
    public int quality;
}
