/*
 * Registers each ViewItem when attachView creates its view. It then forwards setEnabled,
 * releaseAll, onPause and onResume to every registered item.
 */
package views;

import android.view.View;
import android.view.ViewGroup;

import java.util.HashSet;

public class ViewManager implements ViewContainer {

    /**
     * A HashSet keeps one entry per item, so attaching the same item twice registers it once. Its
     * iteration order, and so the order in which items are called, is unspecified.
     */
    private HashSet<ViewItem> items = new HashSet<>();

    private void register(ViewItem viewItem) {
        if (viewItem == null) {
            return;
        }
        items.add(viewItem);
    }

    @Override
    public void setEnabled(boolean enabled) {
        for (ViewItem item : items) {
            item.setEnabled(enabled);
        }
    }

    @Override
    public View attachView(ViewItem viewItem, ViewGroup viewGroup) {
        register(viewItem);
        return viewItem.createView(viewGroup);
    }

    @Override
    public void releaseAll() {
        for (ViewItem item : items) {
            item.release();
        }
    }

    @Override
    public void onPause() {
        for (ViewItem item : items) {
            item.pause();
        }
    }

    @Override
    public void onResume() {
        for (ViewItem item : items) {
            item.resume();
        }
    }
}
