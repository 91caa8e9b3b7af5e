/*
 * Read-only record of one unit audio track: texts, audio and cover URLs, a lyric file URL and a
 * position number. Values are only read back.
 */
package com.alvivel.android.student.model;

import com.alvivel.android.library.model.BaseJsonModel;

/**
 * An audio track of a textbook unit, played in the listening page.
 */
public class UnitAudioResource extends BaseJsonModel {

    private static final long serialVersionUID = 1690853290262640232L;

    private String id;
    private String title;
    private String subTitle;
    private String content;
    private String audioUrl;
    private String coverUrl;
    /**
     * URL of the lyric file.
     */
    private String lyric;
    /**
     * An int that reads 0 when no value was set; the class neither sorts nor renumbers tracks by
     * it.
     */
    private int position;

    @Override
    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getContent() {
        return content;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getLyric() {
        return lyric;
    }

    public int getPosition() {
        return position;
    }
}
