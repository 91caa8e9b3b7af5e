package com.alvivel.android.library.model;

/**
 * A pre-signed upload target: the URL to PUT the file to, the content type to send and the key
 * that names the uploaded file afterwards.
 */
public class UploadUrlModel extends BaseJsonModel {

    private static final long serialVersionUID = 1L;

    private String uploadUrl;

    private String contentType;

    private String key;

    public String getUploadUrl() {
        return uploadUrl;
    }

    public String getContentType() {
        return contentType;
    }

    public String getKey() {
        return key;
    }
}
