/*
 * Holds a dubbing user's profile deserialized through BaseJsonModel and exposes id, gender,
 * avatar, avatar box and name through getters.
 */
package com.alvivel.android.dubbing.model;

import com.alvivel.android.library.model.BaseJsonModel;

import text.StringUtils;

/**
 * 玩配音人的信息
 *
 */
public class DubbingUser extends BaseJsonModel {
    private static final long serialVersionUID = -2275452735926598410L;

    private String id;

    private String gender;

    private String name;

    private String englishName;

    // 头像框
    private String avatarBox;

    private String avatarUrl;

    @Override
    public String getId() {
        return id;
    }

    public String getAvatarBox() {
        return avatarBox;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getGender() {
        return gender;
    }

    public String getName() {
        // Falls back to an empty string whenever StringUtils.isEmpty treats the name as empty, so
        // callers receive that string instead of the raw field.
        if(StringUtils.isEmpty(name)){
            return "";
        }
        return name;
    }
}
