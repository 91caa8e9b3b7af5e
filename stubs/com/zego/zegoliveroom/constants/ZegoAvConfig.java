// Stand-in for the unserved Zego live-room SDK: capture and encode settings of the published video.
package com.zego.zegoliveroom.constants;

public class ZegoAvConfig {
    private int captureWidth = 640;
    private int captureHeight = 360;
    private int encodeWidth = 640;
    private int encodeHeight = 360;
    private int videoFPS = 15;
    private int videoBitrate = 600 * 1000;

    public ZegoAvConfig(int level) {
        int[][] sizes = {{320, 180}, {352, 288}, {640, 360}, {960, 540}, {1280, 720}, {1920, 1080}};
        int index = Math.max(0, Math.min(level, sizes.length - 1));
        setVideoCaptureResolution(sizes[index][0], sizes[index][1]);
        setVideoEncodeResolution(sizes[index][0], sizes[index][1]);
    }

    public void setVideoCaptureResolution(int width, int height) {
        captureWidth = width;
        captureHeight = height;
    }

    public void setVideoEncodeResolution(int width, int height) {
        encodeWidth = width;
        encodeHeight = height;
    }

    public int getVideoCaptureResolutionWidth() {
        return captureWidth;
    }

    public int getVideoCaptureResolutionHeight() {
        return captureHeight;
    }

    public int getVideoEncodeResolutionWidth() {
        return encodeWidth;
    }

    public int getVideoEncodeResolutionHeight() {
        return encodeHeight;
    }

    public int getVideoFPS() {
        return videoFPS;
    }

    public void setVideoFPS(int fps) {
        videoFPS = fps;
    }

    public int getVideoBitrate() {
        return videoBitrate;
    }

    public void setVideoBitrate(int bitrate) {
        videoBitrate = bitrate;
    }
}
