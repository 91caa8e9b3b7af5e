package com.alvivel.android.library.model;

import java.io.Serializable;

/**
 * A video that can be watched or recorded along with: its id, name, cover, address and play count.
 */
public class BaseVideoUnit implements Serializable {

    protected String id;
    protected String name;
    protected String cover;
    protected String url;
    protected int readingStatisticsId;
    protected long readingCount;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    /**
     * The address the video plays from.
     */
    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * The id views of this video are counted under.
     */
    public int getReadingStatisticsId() {
        return readingStatisticsId;
    }

    public long getReadingCount() {
        return readingCount;
    }

    public void setReadingCount(long readingCount) {
        this.readingCount = readingCount;
    }
}
