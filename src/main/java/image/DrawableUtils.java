package image;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

/**
 * Adapts image drawables to the current display mode.
 */
public abstract class DrawableUtils {

    private static final int NIGHT_DIM_COLOR = Color.rgb(0xB0, 0xB0, 0xB0);

    /**
     * In night mode a mutated copy dimmed by a multiply filter; otherwise the drawable itself.
     */
    public static Drawable tintDrawable(Context context, Drawable drawable) {
        if (context == null || drawable == null) {
            return drawable;
        }
        int nightMode = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        if (nightMode != Configuration.UI_MODE_NIGHT_YES) {
            return drawable;
        }
        Drawable tinted = drawable.mutate();
        tinted.setColorFilter(NIGHT_DIM_COLOR, PorterDuff.Mode.MULTIPLY);
        return tinted;
    }
}
