/*
 * Paint whose alpha setter clamps to 0..255 and, below API 30, writes the alpha into the top byte
 * of the colour. It also ignores text locale changes.
 */
package app.paint;

import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Build;
import android.os.LocaleList;

import app.math.MathHelper;

public class AlphaPaint extends Paint {

    public AlphaPaint() {
    }

    public AlphaPaint(int flags) {
        super(flags);
    }

    public AlphaPaint(PorterDuff.Mode mode) {
        setXfermode(new PorterDuffXfermode(mode));
    }

    public AlphaPaint(int flags, PorterDuff.Mode mode) {
        super(flags);
        setXfermode(new PorterDuffXfermode(mode));
    }

    @Override
    public void setAlpha(int a) {
        if (Build.VERSION.SDK_INT < 30) {
            int color = getColor();
            // The low 24 bits keep the RGB: colour 0x80FF0000 with a = 300 clamps to 255 and gives
            // 0xFFFF0000.
            setColor(MathHelper.clamp(a, 0, 255) << 24 | (color & 16777215));
        } else {
            super.setAlpha(MathHelper.clamp(a, 0, 255));
        }
    }

    @Override
    public void setTextLocales(LocaleList locales) {
    }
}
