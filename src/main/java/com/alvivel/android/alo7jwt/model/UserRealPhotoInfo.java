package com.alvivel.android.alo7jwt.model;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

/**
 * Body of a real-photo update: the uploaded picture's file map (size name to URL) as the upload
 * service returned it.
 */
public class UserRealPhotoInfo {

    @SerializedName("files")
    private Map<String, Object> files;

    public void setFiles(Map<String, Object> files) {
        this.files = files;
    }
}
