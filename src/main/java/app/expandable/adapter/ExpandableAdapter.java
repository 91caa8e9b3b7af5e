package app.expandable.adapter;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Adapter of a two-level list: groups, each with its children. It is shown through an
 * ExpandablePositionHelper, which flattens the expanded groups into one list; set directly on a
 * RecyclerView it shows the group rows only.
 */
public abstract class ExpandableAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public abstract int getGroupCount();

    public abstract int getChildCount(int groupPosition);

    public abstract long getGroupId(int groupPosition);

    public abstract long getChildId(int groupPosition, int childPosition);

    public abstract RecyclerView.ViewHolder onCreateGroupViewHolder(ViewGroup parent, int viewType);

    public abstract RecyclerView.ViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType);

    /**
     * @param flatPosition the row's position in the flattened list
     */
    public abstract void onBindGroupViewHolder(RecyclerView.ViewHolder holder, int groupPosition, int flatPosition);

    public abstract void onBindChildViewHolder(RecyclerView.ViewHolder holder, int groupPosition, int childPosition,
                                               int flatPosition);

    /**
     * Whether a tap at (x, y) on the group row may expand (expand true) or collapse the group.
     */
    public boolean canExpandOrCollapseGroup(RecyclerView.ViewHolder holder, int groupPosition, int x, int y,
                                            boolean expand) {
        return true;
    }

    @Override
    public int getItemCount() {
        return getGroupCount();
    }

    @Override
    public long getItemId(int position) {
        return getGroupId(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return onCreateGroupViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        onBindGroupViewHolder(holder, position, position);
    }
}
