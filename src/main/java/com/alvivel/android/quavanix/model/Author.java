/*
 * Serializable record of the user behind a work, read only through getters; getDisplayName picks
 * the nickname and falls back to the name.
 */
package com.alvivel.android.quavanix.model;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * The user who published a work.
 */
public class Author implements Serializable {

    private String id;
    private String uuid;
    private String name;
    private String nickName;
    private String userName;
    private String avatarUrl;
    private String gender;

    public String getId() {
        return id;
    }

    public String getUuid() {
        return uuid;
    }

    public String getName() {
        return name;
    }

    public String getNickName() {
        return nickName;
    }

    public String getUserName() {
        return userName;
    }

    /**
     * The nickname, or the name when there is no nickname.
     */
    public String getDisplayName() {
        // A null or empty nickname yields the name, which may itself be null.
        return TextUtils.isEmpty(nickName) ? name : nickName;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getGender() {
        return gender;
    }
}
