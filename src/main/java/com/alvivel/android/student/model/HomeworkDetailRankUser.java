/*
 * Read-only record of a classmate's display data on a homework ranking: a name, a gender and two
 * avatar fields. No field has a setter, so the class only hands back values placed in it
 * elsewhere.
 */
package com.alvivel.android.student.model;

import com.alvivel.android.library.model.BaseJsonModel;

/**
 * A classmate on the ranking of a homework.
 */
public class HomeworkDetailRankUser extends BaseJsonModel {

    private static final long serialVersionUID = -5213391565209049853L;

    private String chineseName;
    private String gender;
    private String avatarUrl;
    private String avatarBox;

    public String getChineseName() {
        return chineseName;
    }

    public String getGender() {
        return gender;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getAvatarBox() {
        return avatarBox;
    }
}
