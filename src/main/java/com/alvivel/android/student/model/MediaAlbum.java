package com.alvivel.android.student.model;

import android.text.TextUtils;

import com.alvivel.android.library.model.BaseJsonModel;

import java.util.List;

/**
 * An audio or video album with the items of the loaded page.
 */
public class MediaAlbum extends BaseJsonModel {

    private static final long serialVersionUID = 8853010426829513434L;

    private String id;
    private String code;
    private String name;
    /**
     * "AUDIO" or "VIDEO".
     */
    private String type;
    /**
     * Display module of the album, e.g. "library", "tales" or "theater".
     */
    private String moduleType;
    private String icon;
    private String cover;
    private String descriptionUrl;
    private boolean paid;
    private List<String> keywords;
    private List<MediaItem> resources;

    @Override
    public String getId() {
        return id;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getModuleType() {
        return moduleType;
    }

    public String getIcon() {
        return icon;
    }

    public String getDescriptionUrl() {
        return descriptionUrl;
    }

    public boolean isPaid() {
        return paid;
    }

    public List<String> getKeywords() {
        return keywords;
    }

    public List<MediaItem> getResources() {
        return resources;
    }

    /**
     * The header image: the cover, or the icon when the album has no cover.
     */
    public String pickCover() {
        return TextUtils.isEmpty(cover) ? icon : cover;
    }
}
