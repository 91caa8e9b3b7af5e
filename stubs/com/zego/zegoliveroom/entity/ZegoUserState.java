// Stand-in for the unserved Zego live-room SDK: a user joining or leaving the room.
package com.zego.zegoliveroom.entity;

public class ZegoUserState {
    public String userID = "";
    public String userName = "";
    public int updateFlag;
    public int roomRole;
}
