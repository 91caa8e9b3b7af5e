package ui;

import common.ToastUtil;

/**
 * Short toasts from any thread; null or empty messages show nothing.
 */
public final class ToastUtils {

    private ToastUtils() {
    }

    public static void show(String message) {
        ToastUtil.show(message);
    }
}
