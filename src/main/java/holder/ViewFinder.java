package holder;

import android.view.View;

import viewholder.DialogViewHolder;

/**
 * Finds the views of a dialog's layout by id.
 */
public class ViewFinder {

    private final DialogViewHolder holder;

    public ViewFinder(DialogViewHolder holder) {
        this.holder = holder;
    }

    public View getView(int viewId) {
        return holder.getView(viewId);
    }

    public <T extends View> T findView(int viewId) {
        return holder.findView(viewId);
    }
}
