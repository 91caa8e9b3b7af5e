/*
 * Lets the app bar be dragged only while the owning TitleBarActivity's canScroll() returns true,
 * checked on every drag attempt.
 */
package app.page;

import com.google.android.material.appbar.AppBarLayout;

class TitleBarDragCallback extends AppBarLayout.Behavior.DragCallback {
    final TitleBarActivity titleBarActivity;

    TitleBarDragCallback(TitleBarActivity titleBarActivity) {
        super();
        this.titleBarActivity = titleBarActivity;
    }

    @Override
    public boolean canDrag(AppBarLayout appBarLayout) {
        return titleBarActivity.canScroll();
    }
}
