package viewholder;

import android.util.SparseArray;
import android.view.View;

/**
 * Wraps the root view of a dialog's layout and caches the child views looked up by id.
 */
public class DialogViewHolder {

    private final SparseArray<View> views = new SparseArray<>();
    private final View convertView;

    public DialogViewHolder(View convertView) {
        this.convertView = convertView;
    }

    /** The child with the given id, or null when the layout has none. */
    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = convertView.findViewById(viewId);
            if (view != null) {
                views.put(viewId, view);
            }
        }
        return (T) view;
    }

    public View getView(int viewId) {
        return findView(viewId);
    }

    public void setOnClickListener(int viewId, View.OnClickListener listener) {
        View view = findView(viewId);
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }
}
