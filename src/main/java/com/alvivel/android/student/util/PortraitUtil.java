package com.alvivel.android.student.util;

/**
 * Gender portraits used as avatar placeholders.
 */
public final class PortraitUtil {

    private PortraitUtil() {
    }

    /**
     * Boy portrait for "M", girl portrait for "F", the neutral one for anything else.
     */
    public static int getPortraitRes(String gender) {
        return ImageLoader.getPortraitRes(gender);
    }
}
