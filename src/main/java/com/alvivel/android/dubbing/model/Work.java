/*
 * Models a student's dubbing work deserialized through BaseJsonModel, linked to its author
 * (DubbingUser) and its video (Video). The author-name and video-title getters delegate to those
 * objects with empty-string fallbacks. Like count and liked state can be changed locally, and
 * sortByPosition orders a raw list of works in place.
 */
package com.alvivel.android.dubbing.model;

import com.alvivel.android.library.model.BaseJsonModel;

import text.StringUtils;

import java.util.Collections;
import java.util.List;

import collection.CollectionUtils;

import util.NumberFormatUtil;

/**
 * 学生作业实体
 */

public class Work extends BaseJsonModel {
    public static final String WORK_STATUS_RELEASED = "released";
    public static final String WORK_STATUS_UNRELEASED = "unreleased";
    public static final int MAX_LIKE_COUNT = 999;
    public static final int MIN_LIKE_COUNT = 0;
    public static final String MAX_LIKE_SHOWING_VALUE = "999+";
    public static final String MIN_LIKE_SHOWING_VALUE = "0";
    private static final long serialVersionUID = -2375156773824659935L;

    private String id;

    private int likeCount;

    private String title;

    private String updatedAt;

    private String coverUrl;

    /**
     * 作业所在的专辑ID。
     */
    private String albumId;

    private String voiceTrackUrl;

    /**
     * 作业的顺序号
     */
    private int position;

    private String uuid;

    private String sourceType;

    private String sourceId;

    private String status;

    private boolean hasLiked;

    private String createdAt;

    /**
     * 是否在黑名单 true 在黑名单 false 不在
     */
    private boolean inBlacklist;

    /**
     * 作业的作者
     */
    private DubbingUser author;

    /**
     * 作业对应的视频
     */
    private Video video;

    private String shareUrl;

    public boolean getHasLiked() {
        return hasLiked;
    }

    public boolean isInBlacklist() {
        return inBlacklist;
    }

    /**
     * hasLiked and likeCount have separate setters, and neither one adjusts the other.
     */
    public void setHasLiked(boolean hasLiked) {
        this.hasLiked = hasLiked;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public DubbingUser getAuthor() {
        return author;
    }

    public String getAuthorName() {
        // With no author an empty string is returned; otherwise DubbingUser.getName already
        // substitutes an empty string for an empty name.
        if (author == null) {
            return "";
        }
        return author.getName();
    }

    public int getLikeCount() {
        return likeCount;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getLikeCountText() {
        // Formatting of the count is left entirely to NumberFormatUtil.format.
        return NumberFormatUtil.format(likeCount);
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public int getPosition() {
        return position;
    }

    public String getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }

    public String getUuid() {
        return uuid;
    }

    public String getSourceId() {
        return sourceId;
    }

    public Video getVideo() {
        return video;
    }

    public String getVideoTitle() {
        // Returns an empty string when there is no video or its title is empty. Video.getTitle
        // already maps an empty title to an empty string, so this check repeats that rule.
        if (video == null) {
            return "";
        }
        return StringUtils.isEmpty(video.getTitle()) ? "" : video.getTitle();
    }

    public String getVoiceTrackUrl() {
        return voiceTrackUrl;
    }

    @Override
    public String getId() {
        return id;
    }

    public static List sortByPosition(List workList) {
        if (CollectionUtils.isNotEmpty(workList)) {
            // Sorts in place by ascending position and returns the same list; null or empty lists
            // pass through unchanged. Null elements compare equal to anything, and non-Work
            // elements throw ClassCastException on the cast.
            Collections.sort(workList, (work1, work2) -> {
                if (work1 == null || work2 == null) {
                    return 0;
                }
                return ((Work) work1).getPosition() - ((Work) work2).getPosition();
            });
        }
        return workList;
    }

}
