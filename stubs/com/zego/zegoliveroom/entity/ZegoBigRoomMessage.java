// Stand-in for the unserved Zego live-room SDK: a big-room chat message.
package com.zego.zegoliveroom.entity;

public class ZegoBigRoomMessage {
    public String fromUserID = "";
    public String content = "";
}
