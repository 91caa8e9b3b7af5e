package common;

import util.PathUtil;

/**
 * Which kind of build is running: debug builds are debuggable, release builds are not.
 */
public final class AppEnvironment {

    private AppEnvironment() {
    }

    public static boolean isDebug() {
        return PathUtil.isDebug();
    }
}
