package com.alvivel.android.student.util;

/**
 * Gender portraits used as avatar placeholders.
 */
public final class PortraitUtils {

    private PortraitUtils() {
    }

    /**
     * Boy portrait for "M", girl portrait for "F", the neutral one for anything else.
     */
    public static int getPortraitRes(String gender) {
        return ImageLoader.getPortraitRes(gender);
    }
}
