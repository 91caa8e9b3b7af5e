// Stand-in for the unserved Zego live-room SDK: a room chat message.
package com.zego.zegoliveroom.entity;

public class ZegoRoomMessage {
    public String fromUserID = "";
    public String content = "";
}
