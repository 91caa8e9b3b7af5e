package corner;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

/**
 * Rounds a view's corners by clipping it to a rounded-rectangle outline. The view's content and
 * background are clipped alike, and the outline follows later size changes.
 */
public final class CornerHelper {

    private CornerHelper() {
    }

    /**
     * radius is in pixels. 0 or less removes the clipping.
     */
    public static void setRoundCorner(View view, final int radius) {
        if (view == null) {
            return;
        }
        if (radius <= 0) {
            view.setOutlineProvider(ViewOutlineProvider.BACKGROUND);
            view.setClipToOutline(false);
            return;
        }
        view.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View target, Outline outline) {
                outline.setRoundRect(0, 0, target.getWidth(), target.getHeight(), radius);
            }
        });
        view.setClipToOutline(true);
    }

    /**
     * Same as setRoundCorner: radius in pixels.
     */
    public static void applyCornerRadius(View view, int radius) {
        setRoundCorner(view, radius);
    }
}
