package common;

import android.view.View;

import java.io.File;

/**
 * Lays out a detached view with the given measure specs and saves it as an image file.
 */
public final class ViewCapture {

    private ViewCapture() {
    }

    /**
     * widthMeasureSpec and heightMeasureSpec are View.MeasureSpec values; an UNSPECIFIED height
     * lets the view take its full content height. See ScreenshotUtil.captureToFile for the file.
     */
    public static File saveToFile(View view, int widthMeasureSpec, int heightMeasureSpec) {
        view.measure(widthMeasureSpec, heightMeasureSpec);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        return ScreenshotUtil.captureToFile(view);
    }
}
