/*
 * Returns the first non-empty url among the 180x180, 120x120 and 60x60 entries, in that order,
 * falling back to the origin entry; a null map gives null.
 */
package com.alvivel.android.student.model.util;

import java.util.Map;

/**
 * Picks an avatar url from a size-keyed photo map.
 */
public final class AvatarMapUtil {

    private static final String PHOTO_ORIGIN = "origin";
    private static final String[] SIZES_LARGEST_FIRST = {"180x180", "120x120", "60x60"};

    private AvatarMapUtil() {
    }

    public static String getMaxPhoto(Map<String, String> photos) {
        if (photos == null) {
            return null;
        }
        for (String size : SIZES_LARGEST_FIRST) {
            String url = photos.get(size);
            if (url != null && url.length() > 0) {
                return url;
            }
        }
        // Example: {"60x60": "", "origin": "a"} skips the empty sized entry and gives "a"; origin
        // is returned even when it is null or empty.
        return photos.get(PHOTO_ORIGIN);
    }
}
