/*
 * Read-only record of one audio or video resource: ids, display texts, media and sharing links,
 * pricing flags and a nested Extra with module-specific details. Every value is only read back
 * through a getter; nothing in the class sets, checks or derives one. The item refers to its album
 * by albumId rather than holding a MediaAlbum. Because url may be empty for an unpaid item,
 * callers cannot treat getUrl as always playable.
 */
package com.alvivel.android.student.model;

import com.alvivel.android.library.model.BaseJsonModel;

/**
 * One audio or video resource of a media album.
 */
public class MediaItem extends BaseJsonModel {

    private static final long serialVersionUID = -5606312318138732643L;

    private String id;
    /**
     * Plain id string of the owning album; no album object is reachable from the item.
     */
    private String albumId;
    private String name;
    private String subtitle;
    /**
     * Short info line shown under the name.
     */
    private String showInfo;
    /**
     * A single keyword string, unlike the list of keywords a MediaAlbum carries.
     */
    private String keyword;
    private String description;
    /**
     * Comma-separated content entries.
     */
    private String content;
    private String cover;
    /**
     * Playable URL; empty when the item has not been paid for.
     */
    private String url;
    private String lyric;
    private String sharingUrl;
    /**
     * Display module of the item, e.g. "default", "library" or "theater".
     */
    private String moduleType;
    /**
     * Kept as a long so large counts do not overflow an int.
     */
    private long readingCount;
    /**
     * free and paid are separate flags, and nothing here keeps them consistent with each other.
     */
    private boolean free;
    private boolean paid;
    private boolean h5ConfigEnabled;
    /**
     * Null when no Extra was filled in, since the field has no initializer, so check getExtra
     * before reading its fields.
     */
    private Extra extra;

    @Override
    public String getId() {
        return id;
    }

    public String getAlbumId() {
        return albumId;
    }

    public String getName() {
        return name;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getShowInfo() {
        return showInfo;
    }

    public String getKeyword() {
        return keyword;
    }

    public String getDescription() {
        return description;
    }

    public String getContent() {
        return content;
    }

    public String getCover() {
        return cover;
    }

    public String getUrl() {
        return url;
    }

    public String getLyric() {
        return lyric;
    }

    public String getSharingUrl() {
        return sharingUrl;
    }

    public String getModuleType() {
        return moduleType;
    }

    public long getReadingCount() {
        return readingCount;
    }

    public boolean isFree() {
        return free;
    }

    public boolean isPaid() {
        return paid;
    }

    /**
     * Whether the item links to an extra H5 page, described by the Extra's h5Config fields.
     */
    public boolean isH5ConfigEnabled() {
        return h5ConfigEnabled;
    }

    public Extra getExtra() {
        return extra;
    }

    /**
     * Module-specific details: the H5 link, the story texts and the phonics vocabulary.
     */
    public static class Extra extends BaseJsonModel {

        private static final long serialVersionUID = 1743929584950045519L;

        /**
         * Link target, text and icon of the H5 entry; they matter together with the outer item's
         * h5ConfigEnabled flag.
         */
        private String h5ConfigUrl;
        private String h5ConfigText;
        private String h5ConfigIcon;
        private String reader;
        /**
         * Story level and Lexile values are plain strings, so any numeric use needs parsing by the
         * caller.
         */
        private String storyLevel;
        private String storyLevelDetail;
        private String storyAuthor;
        private String storyLexile;
        private String storyBackground;
        private String storyContent;
        /**
         * No format is stated for this one, unlike the phonics vocabulary, which is JSON text.
         */
        private String storyKeyVocabulary;
        private String storyQuestion;
        private String phonicsSubTitle;
        /**
         * JSON text of the phonics key vocabulary list.
         */
        private String phonicsKeyVocabulary;

        public String getH5ConfigUrl() {
            return h5ConfigUrl;
        }

        public String getH5ConfigText() {
            return h5ConfigText;
        }

        public String getH5ConfigIcon() {
            return h5ConfigIcon;
        }

        public String getReader() {
            return reader;
        }

        public String getStoryLevel() {
            return storyLevel;
        }

        public String getStoryLevelDetail() {
            return storyLevelDetail;
        }

        public String getStoryAuthor() {
            return storyAuthor;
        }

        public String getStoryLexile() {
            return storyLexile;
        }

        public String getStoryBackground() {
            return storyBackground;
        }

        public String getStoryContent() {
            return storyContent;
        }

        public String getStoryKeyVocabulary() {
            return storyKeyVocabulary;
        }

        public String getStoryQuestion() {
            return storyQuestion;
        }

        public String getPhonicsSubTitle() {
            return phonicsSubTitle;
        }

        /**
         * Returns the JSON text unparsed; decoding it is left to the caller.
         */
        public String getPhonicsKeyVocabulary() {
            return phonicsKeyVocabulary;
        }
    }
}
