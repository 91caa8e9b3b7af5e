package com.alvivel.android.library.model;

import java.io.Serializable;
import java.util.Map;

/**
 * Base of the resource models that are also stored with ORMLite. Subclasses that keep their id in
 * a column override getId and setId; the base keeps the id only in memory, so it never clashes
 * with a subclass field of the same JSON name.
 */
public class BaseModel implements Serializable {

    private static final long serialVersionUID = 5180925766454632651L;

    private static final String PHOTO_ORIGIN = "origin";
    private static final String PHOTO_60X60 = "60x60";
    private static final String PHOTO_120X120 = "120x120";
    private static final String PHOTO_180X180 = "180x180";

    private transient String id;

    public BaseModel() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * The largest sized entry of a photo map (180x180, then 120x120, then 60x60), else its origin.
     * Null for a null map.
     */
    protected String getMaxPhoto(Map<String, String> photos) {
        return pickPhoto(photos, PHOTO_180X180, PHOTO_120X120, PHOTO_60X60);
    }

    /**
     * The smallest sized entry of a photo map (60x60, then 120x120, then 180x180), else its origin.
     * Null for a null map.
     */
    protected String getMinPhoto(Map<String, String> photos) {
        return pickPhoto(photos, PHOTO_60X60, PHOTO_120X120, PHOTO_180X180);
    }

    private static String pickPhoto(Map<String, String> photos, String... sizes) {
        if (photos == null) {
            return null;
        }
        for (String size : sizes) {
            String url = photos.get(size);
            if (url != null && url.length() > 0) {
                return url;
            }
        }
        return photos.get(PHOTO_ORIGIN);
    }
}
