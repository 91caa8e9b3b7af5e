package viewtools;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

/**
 * Keeps a view group clear of the soft keyboard in screens where the window is not resized for
 * it, such as full-screen web pages: the part the keyboard covers becomes bottom padding.
 */
public abstract class ViewHierarchyUtils {

    public static void attach(Activity activity, final ViewGroup container) {
        if (activity == null || container == null) {
            return;
        }
        final View content = activity.findViewById(android.R.id.content);
        if (content == null) {
            return;
        }
        final int basePadding = container.getPaddingBottom();
        final Rect visible = new Rect();
        final int[] location = new int[2];
        final int[] applied = {0};
        content.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                content.getWindowVisibleDisplayFrame(visible);
                container.getLocationOnScreen(location);
                int bottom = location[1] + container.getHeight();
                int covered = Math.max(0, bottom - visible.bottom);
                if (covered < content.getRootView().getHeight() / 5) {
                    covered = 0;
                }
                if (covered != applied[0]) {
                    applied[0] = covered;
                    container.setPadding(container.getPaddingLeft(), container.getPaddingTop(),
                            container.getPaddingRight(), basePadding + covered);
                }
            }
        });
    }
}
