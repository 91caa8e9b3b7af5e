package com.alvivel.android.quavanix.model;

import java.io.Serializable;

/**
 * One published sing-dance work: who made it, on which video, its cover, share url, likes and rank.
 */
public class WorkUnit implements Serializable {

    private String id;
    private String userId;
    private Author author;
    private QuavaNixVideoUnit videoUnit;
    private Work work;
    private Label label;
    private String cover;
    private String url;
    private String mediaUrl;
    private String smallMediaUrl;
    private String createTime;
    private String extraInfo;
    private boolean liked;
    private long likeCount;
    private long praiseCount;
    private int ranking;
    private int rank;

    public String getId() {
        return id;
    }

    public String getUserId() {
        return userId;
    }

    public Author getAuthor() {
        return author;
    }

    public QuavaNixVideoUnit getVideoUnit() {
        return videoUnit;
    }

    public Work getWork() {
        return work;
    }

    public Label getLabel() {
        return label;
    }

    public String getCover() {
        return cover;
    }

    public String getUrl() {
        return url;
    }

    public String getMediaUrl() {
        return mediaUrl;
    }

    public String getSmallMediaUrl() {
        return smallMediaUrl;
    }

    public String getCreateTime() {
        return createTime;
    }

    public boolean hasExtraInfo() {
        return extraInfo != null && !extraInfo.isEmpty();
    }

    public boolean isLiked() {
        return liked;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    public long getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(long likeCount) {
        this.likeCount = likeCount;
    }

    public long getPraiseCount() {
        return praiseCount;
    }

    /**
     * The place in the ranking sent by the server; 0 or less when not ranked.
     */
    public int getRanking() {
        return ranking;
    }

    /**
     * The one-based place in the list the work was picked from.
     */
    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    /**
     * The recorded piece itself.
     */
    public static class Work implements Serializable {

        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * The topic label a work is entered under.
     */
    public static class Label implements Serializable {

        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
