package com.alvivel.android.student.util;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Image loading shortcuts for portraits and remote pictures.
 */
public final class ImageUtil {

    private ImageUtil() {
    }

    /**
     * Boy portrait for "M", girl portrait for "F", the neutral one for anything else.
     */
    public static int getPortraitRes(String gender) {
        return ImageLoader.getPortraitRes(gender);
    }

    /**
     * Loads url into imageView with the given colour config; 0 means no placeholder or error image.
     */
    public static void loadImageWithConfigSized(String url, ImageView imageView, Bitmap.Config config,
                                                int placeHolderId, int errorId) {
        ImageLoader.loadImageWithConfigSized(url, imageView, config, placeHolderId, errorId);
    }
}
