/*
 * Holds a check-in activity deserialized through BaseJsonModel: required and achieved days,
 * whether the user has checked in, its album, its time window and share-bar settings. isExpired is
 * its only logic.
 */
package com.alvivel.android.dubbing.model;

import com.alvivel.android.library.model.BaseJsonModel;

import java.util.Date;

import config.AppConfig;

public class PunchActivity extends BaseJsonModel {

    private String id;

    // 需要打卡的总天数
    private int needPunchDays;

    // 当前用户的打卡天数
    private int userPunchDays;

    private boolean hasPunch;

    private String endTime;

    private String startTime;

    private int albumId;

    /**
     * 是否开启分享
     */
    private boolean shareSwitch;

    /**
     * 分享条标题
     */
    private String shareTitle;

    /**
     * 分享条内容
     */
    private String shareContent;

    /**
     * 分享条图标
     */
    private String shareIcon;

    @Override
    public String getId() {
        return id;
    }

    public int getNeedPunchDays() {
        return needPunchDays;
    }

    public int getUserPunchDays() {
        return userPunchDays;
    }

    public boolean isExpired() {
        // Parses endTime with AppConfig.parseDate and compares its milliseconds with the current
        // time. The activity counts as expired only once now is strictly later, so the exact end
        // millisecond still counts as active.
        long endTimeMillis = AppConfig.parseDate(endTime).getMillis();
        return (new Date().getTime() > endTimeMillis);
    }

    public boolean getHasPunch() {
        return hasPunch;
    }

    public int getAlbumId() {
        return albumId;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getStartTime() {
        return startTime;
    }
}
