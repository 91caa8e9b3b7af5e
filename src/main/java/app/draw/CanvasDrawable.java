/*
 * A callback that draws into a canvas within the given rectangle.
 */
package app.draw;

import android.graphics.Canvas;
import android.graphics.RectF;

public interface CanvasDrawable {
    void draw(Canvas canvas, RectF vertext);
}
