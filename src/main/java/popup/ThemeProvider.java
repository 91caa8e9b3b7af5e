/*
 * Supplies a background drawable and a tint color through a holder-based singleton. The singleton
 * is created the first time getInstance runs. Its default implementation reads both values from
 * the application context's resources on every request.
 */
package popup;

import android.graphics.drawable.Drawable;

import com.alvivel.android.student.App;
import com.anyang.android.student.R;

public abstract class ThemeProvider
{


    public static ThemeProvider getInstance()
    {
        return InstanceHolder.getInstance() ;
    }

    public abstract Drawable getBackground() ;
    public abstract int getTintColor() ;


    private static abstract class InstanceHolder
    {
        /**
         * Created when InstanceHolder is first initialised, and class initialisation guarantees a
         * single default provider.
         */
        private static ThemeProvider instance = new ThemeProvider.DefaultThemeProvider() ;

        static ThemeProvider getInstance()
        {
            return InstanceHolder.instance ;
        }
    }


    static class DefaultThemeProvider extends ThemeProvider
    {
        @Override
        public Drawable getBackground()
        {
            // The drawable is loaded anew on each call, not cached.
            return androidx.core.content.ContextCompat.getDrawable( App.getAppContext() , R.drawable.video_lesson_btn_bg ) ;
        }

        @Override
        public int getTintColor()
        {
            return androidx.core.content.ContextCompat.getColor( App.getAppContext() , com.alvivel.android.commonlib.R.color.alo7_blue ) ;
        }
    }


}
