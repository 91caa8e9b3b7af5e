package com.alvivel.android.quavanix.model;

import java.io.Serializable;

/**
 * The playable addresses of a work's video: the full-size one and the small preview one.
 */
public class WorkUri implements Serializable {

    private String videoUrl;
    private String smallVideoUrl;

    public WorkUri() {
    }

    public WorkUri(String videoUrl, String smallVideoUrl) {
        this.videoUrl = videoUrl;
        this.smallVideoUrl = smallVideoUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    /**
     * The small video, or the full-size one when the work has no small video.
     */
    public String getSmallVideoUrl() {
        return smallVideoUrl == null || smallVideoUrl.isEmpty() ? videoUrl : smallVideoUrl;
    }

    public void setSmallVideoUrl(String smallVideoUrl) {
        this.smallVideoUrl = smallVideoUrl;
    }
}
