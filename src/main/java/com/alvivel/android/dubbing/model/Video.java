/*
 * Models one dubbing video deserialized through BaseJsonModel: media URLs for video, voice track,
 * background track and subtitles, plus descriptive text, labels, difficulty, speed and listing
 * status. Beyond getters it builds a display introduction from the description and source, reports
 * whether the video is up, and sorts a raw list of videos in place by position.
 */
package com.alvivel.android.dubbing.model;

import text.TextUtils;

import com.alvivel.android.dubbing.R;
import com.alvivel.android.library.model.BaseJsonModel;
import com.alvivel.android.utils.Utils;

import text.StringUtils;

import java.util.Collections;
import java.util.List;

import collection.CollectionUtils;

public class Video extends BaseJsonModel {
    private static final long serialVersionUID = 810819886160953706L;
    /**
     * 慢速
     */
    public static final String VIDEO_SPEED_SLOW = "slow";
    /**
     * 正常
     */
    public static final String VIDEO_SPEED_NORMAL = "normal";
    /**
     * 较快
     */
    public static final String VIDEO_SPEED_FASTER = "faster";
    /**
     * 最快
     */
    public static final String VIDEO_SPEED_FASTEST = "slow";
    /**
     * 入门
     */
    public static final String VIDEO_SPEED_SLOWER = "slower";

    /**
     * 简单(简介)
     */
    public static final String VIDEO_LEVEL_INTRODUCTION = "introduction";
    /**
     * 挑战
     */
    public static final String VIDEO_LEVEL_CHALLENGE = "challenge";
    /**
     * 困难
     */
    public static final String VIDEO_LEVEL_DIFFICULTY = "difficulty";
    /**
     * 一般
     */
    public static final String VIDEO_LEVEL_COMMONLY = "commonly";
    /**
     * 普通
     */
    public static final String VIDEO_LEVEL_ORDINARY = "ordinary";

    /**
     * These status codes are matched case-insensitively by isUp.
     */
    public static final String VIDEO_STATUS_DOWN = "down";
    public static final String VIDEO_STATUS_UP = "up";

    public static final String VIDEO_SUBTITLE_SHOW = "show";
    public static final String VIDEO_SUBTITLE_HIDE = "hide";

    private String id;

    /**
     * 标题
     */
    private String name;

    /**
     * 封面
     */
    private String coverUrl;

    /**
     * 字幕
     */
    private String subtitleUrl;

    /**
     * 简介
     */
    private String description;

    /**
     * 阅读人数
     */
    private long readingCount;

    /**
     * 难度
     */
    private String difficulty;

    /**
     * 视频音轨地址
     */
    private String voiceTrackUrl;

    /**
     * 视频地址
     */
    private String videoUrl;

    /**
     * 背景音乐地址
     */
    private String backgroundTrackUrl;

    /**
     * title展示需求
     */
    private String title;

    /**
     * This is the sort key used by sortByPosition; lower values come first.
     */
    private int position;

    private String status;
    /**
     * 是否显示
     */
    private boolean display;

    private List<String> videoLabels;

    private String source;

    private boolean hasWork;

    private String albumId;

    /**
     * 作业数量
     */
    private int workCount;

    /**
     * 语速slow:慢速 normal:正常 faster:较快 slower:入门
     */
    private String speed;

    @Override
    public String getId() {
        return id;
    }

    public boolean getHasWork() {
        return hasWork;
    }

    public boolean isUp() {
        // Calling equalsIgnoreCase on the constant makes a null status yield false, and both "UP"
        // and "up" count as up.
        return VIDEO_STATUS_UP.equalsIgnoreCase(status);
    }

    public void setHasWork(boolean hasWork) {
        this.hasWork = hasWork;
    }

    public String getBackgroundTrackUrl() {
        return backgroundTrackUrl;
    }

    public String getDifficulty() {
        return difficulty;
    }

    public String getIntroduction() {
        // hasConnector records that a description was written, so a newline is inserted only when
        // both a description and a source are present.
        boolean hasConnector = false;
        StringBuilder builder = new StringBuilder();
        if (!TextUtils.isEmpty(description)) {
            hasConnector = true;
            // The description is prefixed with the brief_intro string resource, looked up through
            // the context returned by Utils.getContext().
            builder.append(Utils.getContext().getString(R.string.brief_intro)).append(description);
        }
        if (!TextUtils.isEmpty(source)) {
            if (hasConnector) {
                builder.append("\n");
            }
            // With description "D" and source "S" the result is the brief_intro prefix plus "D", a
            // newline, then "来源：S". With only a source it is just "来源：S", and with neither the
            // result is empty.
            builder.append("来源：")
                    .append(source);
        }
        return builder.toString();
    }

    public String getSubtitleUrl() {
        return subtitleUrl;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getName() {
        return name;
    }

    public int getPosition() {
        return position;
    }

    public long getReadingCount() {
        return readingCount;
    }

    public String getTitle() {
        // Substitutes an empty string whenever StringUtils.isEmpty treats the title as empty.
        if(StringUtils.isEmpty(title)){
            return "";
        }
        return title;
    }

    public List getVideoLabels() {
        return videoLabels;
    }

    /**
     * Returns the same videoLabels list as getVideoLabels, typed as List<String>.
     */
    public List<String> getTags() {
        return videoLabels;
    }

    public String getDescription() {
        return description;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getVoiceTrackUrl() {
        return voiceTrackUrl;
    }

    public boolean isDisplay() {
        return display;
    }

    public static List sortByPosition(List videoList) {
        if (CollectionUtils.isNotEmpty(videoList)) {
            // Sorts the caller's list in place by ascending position and returns that same list; a
            // null or empty list is returned untouched. Elements are cast to Video, so any other
            // type throws ClassCastException.
            Collections.sort(videoList, (video1, video2) -> compareByPosition((Video)video1, (Video)video2));
        }
        return videoList;
    }

    private static int compareByPosition(Video video1, Video video2) {
        // A pair involving null is treated as equal. Otherwise the sign of the position difference
        // orders them, so 3 - 5 = -2 puts position 3 first.
        if (video1 == null || video2 == null) {
            return 0;
        }
        return video1.getPosition() - video2.getPosition();
    }

}
