/*
 * Holds the state of one dubbing segment: its text, audio URL, index range, enable and check
 * flags, status, progress and score. It is Parcelable so it can be passed between Android
 * components. Setters change the flags, status, progress and score in place, and writeToParcel and
 * the Parcel constructor must stay in step field by field.
 */
package com.alvivel.android.dubbing.model;

import android.os.Parcel;
import android.os.Parcelable;

public class DubbingSegment implements Parcelable {
    private String text;
    private String audioUrl;
    private int startIndex;
    private int endIndex;
    /**
     * 配音启用
     */
    private boolean enabled = false;
    /**
     * 配音选中
     */
    private boolean checked = false;

    /**
     * Progress, status and score status start at 0, READY and SCORE_DISABLE for every segment
     * built by the public constructor, which does not take them.
     */
    private int progress = 0;
    private DubbingStatus status = DubbingStatus.READY;
    private int score;
    private DubbingScoreStatus scoreStatus = DubbingScoreStatus.SCORE_DISABLE;

    public DubbingSegment(String text, String audioUrl, int startIndex, int endIndex,
                          boolean enabled, boolean checked) {
        this.text = text;
        this.audioUrl = audioUrl;
        this.startIndex = startIndex;
        this.endIndex = endIndex;
        this.enabled = enabled;
        this.checked = checked;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setScore(int score) {
        // Negative scores are clamped to 0, so setScore(-5) stores 0 while setScore(80) stores 80.
        this.score = Math.max(score, 0);
    }

    public void setScoreStatus(DubbingScoreStatus scoreStatus) {
        this.scoreStatus = scoreStatus;
    }

    public void setStatus(DubbingStatus status) {
        this.status = status;
    }

    public int getEndIndex() {
        return endIndex;
    }

    public String getText() {
        return text;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public int getScore() {
        return score;
    }

    public DubbingScoreStatus getScoreStatus() {
        return scoreStatus;
    }

    public int getStartIndex() {
        return startIndex;
    }

    public DubbingStatus getStatus() {
        return status;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written in a fixed order that the Parcel constructor reads back in the same
        // order. Adding or moving a field on one side only misaligns every later read.
        dest.writeString(this.text);
        dest.writeString(this.audioUrl);
        dest.writeInt(this.startIndex);
        dest.writeInt(this.endIndex);
        dest.writeByte(this.enabled ? (byte) 1 : (byte) 0);
        dest.writeByte(this.checked ? (byte) 1 : (byte) 0);
        dest.writeInt(this.progress);
        // A null status is encoded as -1 and any other status by its ordinal, so reordering the
        // DubbingStatus constants changes what a stored ordinal means.
        dest.writeInt(this.status == null ? -1 : this.status.ordinal());
        dest.writeInt(this.score);
    }

    protected DubbingSegment(Parcel in) {
        this.text = in.readString();
        this.audioUrl = in.readString();
        this.startIndex = in.readInt();
        this.endIndex = in.readInt();
        // Any nonzero byte reads back as true, matching the 1 or 0 written for each flag.
        this.enabled = in.readByte() != 0;
        this.checked = in.readByte() != 0;
        this.progress = in.readInt();
        int tmpStatus = in.readInt();
        // The -1 marker restores a null status. Any other value indexes DubbingStatus.values(), so
        // an ordinal outside the enum throws ArrayIndexOutOfBoundsException.
        this.status = tmpStatus == -1 ? null : DubbingStatus.values()[tmpStatus];
        this.score = in.readInt();
    }

    /**
     * Android uses this CREATOR to rebuild single segments and segment arrays from a Parcel.
     */
    public static final Creator<DubbingSegment> CREATOR = new Creator<DubbingSegment>() {
        @Override
        public DubbingSegment createFromParcel(Parcel source) {
            return new DubbingSegment(source);
        }

        @Override
        public DubbingSegment[] newArray(int size) {
            return new DubbingSegment[size];
        }
    };

    public enum DubbingStatus {
        /**
         * 准备
         */
        READY,
        /**
         * 经典播放中
         */
        PLAYING_ORIGINAL,
        /**
         * 正在录音中
         */
        RECORDING,
        /**
         * 录音播放中
         */
        PLAYING_RECORDED
    }

    public enum DubbingScoreStatus {
        /**
         * 未评分
         */
        SCORE_DISABLE,
        /**
         * 评分中
         */
        SCORE_START,
        /**
         * 评分成功
         */
        SCORE_SUCCESS,
        /**
         * 评分失败
         */
        SCORE_FAIL
    }
}
