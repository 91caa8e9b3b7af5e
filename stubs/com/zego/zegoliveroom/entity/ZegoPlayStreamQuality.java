// Stand-in for the unserved Zego live-room SDK: quality report of a played stream.
package com.zego.zegoliveroom.entity;

public class ZegoPlayStreamQuality {
    public int quality;
}
