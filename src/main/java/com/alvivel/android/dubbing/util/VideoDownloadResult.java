/*
 * Serializable holder that pairs a Video with the local paths of its video, voice track,
 * background track and subtitle files, so one download's results travel as a single object. No
 * field is validated, so any of them may be null, and every field can be replaced through its
 * setter.
 */
package com.alvivel.android.dubbing.util;

import com.alvivel.android.dubbing.model.Video;

import java.io.Serializable;

public class VideoDownloadResult implements Serializable {

    /**
     * The fixed serialVersionUID keeps serialized instances readable after compatible class
     * changes; altering it makes previously serialized data fail to deserialize.
     */
    private static final long serialVersionUID = -3699969432332571054L;

    /**
     * Video must itself be serializable for this object to serialize; otherwise writing it throws
     * NotSerializableException.
     */
    private Video video;
    private String videoPath;
    private String voiceTrackPath;
    private String backgroundTrackPath;
    private String subtitlePath;

    /**
     * Leaves every field null until the setters are called.
     */
    public VideoDownloadResult() {
    }

    public VideoDownloadResult(Video video, String videoPath, String voiceTrackPath, String backgroundTrackPath, String subtitlePath) {
        this.video = video;
        this.videoPath = videoPath;
        this.voiceTrackPath = voiceTrackPath;
        this.backgroundTrackPath = backgroundTrackPath;
        this.subtitlePath = subtitlePath;
    }

    public String getBackgroundTrackPath() {
        return backgroundTrackPath;
    }

    public void setBackgroundTrackPath(String backgroundTrackPath) {
        this.backgroundTrackPath = backgroundTrackPath;
    }

    public String getSubtitlePath() {
        return subtitlePath;
    }

    public void setSubtitlePath(String subtitlePath) {
        this.subtitlePath = subtitlePath;
    }

    public Video getVideo() {
        return video;
    }

    public void setVideo(Video video) {
        this.video = video;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public String getVoiceTrackPath() {
        return voiceTrackPath;
    }

    public void setVoiceTrackPath(String voiceTrackPath) {
        this.voiceTrackPath = voiceTrackPath;
    }
}
