package com.alvivel.android.student.util;

/**
 * The portrait shown for a user who has no avatar of their own.
 */
public final class AvatarUtils {

    private AvatarUtils() {
    }

    /**
     * Boy portrait for "M", girl portrait for "F", the neutral one for anything else.
     */
    public static int getDefaultAvatar(String gender) {
        return ImageLoader.getDefaultAvatar(gender);
    }
}
