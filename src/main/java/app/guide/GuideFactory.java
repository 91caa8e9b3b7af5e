/*
 * Static entry point that returns a new GuideBuilder bound to the given activity on every call.
 */
package app.guide;

import android.app.Activity;

import com.alvivel.android.library.guide.core.GuideBuilder;

public abstract class GuideFactory {

    public static GuideBuilder with(Activity activity) {
        return new GuideBuilder(activity);
    }
}
