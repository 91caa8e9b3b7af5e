/*
 * Base for a unit that builds its own view and must implement release. setEnabled, pause and
 * resume do nothing unless a subclass overrides them.
 */
package views;

import android.view.View;
import android.view.ViewGroup;

import base.ActivityView;

public abstract class ViewItem {
    public ActivityView presenter;

    public ViewItem(ActivityView presenter) {
        this.presenter = presenter;
    }

    public void setEnabled(boolean enabled) {
    }

    abstract public View createView(ViewGroup viewGroup);

    abstract public void release();

    public void pause() {
    }

    public void resume() {
    }
}
