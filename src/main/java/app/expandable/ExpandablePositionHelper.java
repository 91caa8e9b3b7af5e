package app.expandable;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.expandable.adapter.ExpandableAdapter;

import java.util.HashSet;
import java.util.Set;

/**
 * Shows an ExpandableAdapter's groups and children as one flat RecyclerView list. It keeps which
 * groups are expanded, maps flat adapter positions to packed (group, child) positions and toggles
 * a group when its row is tapped.
 *
 * <p>Use: wrapAdapter(adapter) gives the adapter to set on the RecyclerView, then attachTo(that
 * RecyclerView) enables tap to expand and collapse.
 */
public class ExpandablePositionHelper {

    /**
     * Child index of a packed position that stands for a group row.
     */
    public static final int NO_CHILD = -1;

    /**
     * Packed value for a flat position that matches no row.
     */
    public static final long NO_EXPANDABLE_POSITION = packPosition(RecyclerView.NO_POSITION, NO_CHILD);

    private static final int VIEW_TYPE_GROUP = 0;
    private static final int VIEW_TYPE_CHILD = 1;

    /**
     * Told when a group is expanded.
     */
    public interface OnExpandListener {
        /**
         * @param groupPosition the group just expanded
         * @param fromUser      true when a tap expanded it
         * @param payload       always null for taps
         */
        void onItemExpanded(int groupPosition, boolean fromUser, Object payload);
    }

    /**
     * Group ids (ExpandableAdapter.getGroupId) of the expanded groups, so the state follows a
     * group when the data changes around it.
     */
    private final Set<Long> expandedGroupIds = new HashSet<>();
    private boolean multiExpand = true;
    private OnExpandListener onExpandListener;
    private ExpandableAdapter adapter;
    private WrapperAdapter wrapperAdapter;
    private RecyclerView recyclerView;

    /**
     * @param expandedGroupIds ids of the groups that start expanded; null for none
     */
    public ExpandablePositionHelper(@Nullable long[] expandedGroupIds) {
        if (expandedGroupIds != null) {
            for (long id : expandedGroupIds) {
                this.expandedGroupIds.add(id);
            }
        }
    }

    /**
     * With false, expanding a group collapses every other group. True (the default) lets any
     * number stay open.
     */
    public void setMultiExpand(boolean multiExpand) {
        this.multiExpand = multiExpand;
    }

    public void setOnExpandListener(OnExpandListener listener) {
        this.onExpandListener = listener;
    }

    /**
     * Returns the flat adapter to set on the RecyclerView. It follows the stable-id setting the
     * expandable adapter has now, and every change the expandable adapter notifies refreshes the
     * whole list.
     */
    public RecyclerView.Adapter<RecyclerView.ViewHolder> wrapAdapter(@NonNull ExpandableAdapter expandableAdapter) {
        if (adapter != null && wrapperAdapter != null) {
            adapter.unregisterAdapterDataObserver(wrapperAdapter.observer);
        }
        adapter = expandableAdapter;
        wrapperAdapter = new WrapperAdapter();
        wrapperAdapter.setHasStableIds(expandableAdapter.hasStableIds());
        expandableAdapter.registerAdapterDataObserver(wrapperAdapter.observer);
        return wrapperAdapter;
    }

    /**
     * Lets taps on group rows of this RecyclerView expand or collapse the group. Other touch
     * handling, such as click listeners on the rows, is left alone.
     */
    public void attachTo(@NonNull RecyclerView recyclerView) {
        if (this.recyclerView == recyclerView) {
            return;
        }
        this.recyclerView = recyclerView;
        final GestureDetector detector = new GestureDetector(recyclerView.getContext(),
                new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onSingleTapUp(MotionEvent e) {
                        return handleTap(e);
                    }
                });
        recyclerView.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                detector.onTouchEvent(e);
                // Never consumes, so the rows still get the events.
                return false;
            }
        });
    }

    /**
     * Collapses every group.
     */
    public void reset() {
        expandedGroupIds.clear();
        if (wrapperAdapter != null) {
            wrapperAdapter.notifyDataSetChanged();
        }
    }

    public boolean isGroupExpanded(int groupPosition) {
        if (adapter == null || groupPosition < 0 || groupPosition >= adapter.getGroupCount()) {
            return false;
        }
        return expandedGroupIds.contains(adapter.getGroupId(groupPosition));
    }

    /**
     * Maps a flat adapter position to a packed position; read it with getPackedPositionGroup and
     * getPackedPositionChild. A group row has child NO_CHILD. Positions outside the list give
     * NO_EXPANDABLE_POSITION.
     */
    public long getExpandablePosition(int flatPosition) {
        if (adapter == null || flatPosition < 0) {
            return NO_EXPANDABLE_POSITION;
        }
        int remaining = flatPosition;
        int groupCount = adapter.getGroupCount();
        for (int group = 0; group < groupCount; group++) {
            if (remaining == 0) {
                return packPosition(group, NO_CHILD);
            }
            remaining--;
            int children = visibleChildCount(group);
            if (remaining < children) {
                return packPosition(group, remaining);
            }
            remaining -= children;
        }
        return NO_EXPANDABLE_POSITION;
    }

    public static int getPackedPositionGroup(long packedPosition) {
        return (int) (packedPosition & 0xFFFFFFFFL);
    }

    public static int getPackedPositionChild(long packedPosition) {
        return (int) (packedPosition >> 32);
    }

    private static long packPosition(int group, int child) {
        return ((long) child << 32) | (group & 0xFFFFFFFFL);
    }

    private int visibleChildCount(int group) {
        return isGroupExpanded(group) ? Math.max(0, adapter.getChildCount(group)) : 0;
    }

    private int getFlatGroupPosition(int groupPosition) {
        int flat = 0;
        for (int group = 0; group < groupPosition; group++) {
            flat += 1 + visibleChildCount(group);
        }
        return flat;
    }

    private boolean handleTap(MotionEvent e) {
        if (recyclerView == null || adapter == null) {
            return false;
        }
        View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
        if (child == null) {
            return false;
        }
        RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(child);
        int flatPosition = holder.getAdapterPosition();
        if (flatPosition == RecyclerView.NO_POSITION) {
            return false;
        }
        long packed = getExpandablePosition(flatPosition);
        int group = getPackedPositionGroup(packed);
        if (group < 0 || getPackedPositionChild(packed) != NO_CHILD) {
            return false;
        }
        boolean expand = !isGroupExpanded(group);
        // Touch point relative to the row.
        int x = (int) (e.getX() - child.getLeft());
        int y = (int) (e.getY() - child.getTop());
        if (!adapter.canExpandOrCollapseGroup(holder, group, x, y, expand)) {
            return false;
        }
        if (expand) {
            expandGroup(group, true);
        } else {
            collapseGroup(group);
        }
        return true;
    }

    private void expandGroup(int group, boolean fromUser) {
        if (!multiExpand) {
            for (int other = 0; other < adapter.getGroupCount(); other++) {
                if (other != group && isGroupExpanded(other)) {
                    collapseGroup(other);
                }
            }
        }
        expandedGroupIds.add(adapter.getGroupId(group));
        int flatGroup = getFlatGroupPosition(group);
        wrapperAdapter.notifyItemChanged(flatGroup);
        int children = visibleChildCount(group);
        if (children > 0) {
            wrapperAdapter.notifyItemRangeInserted(flatGroup + 1, children);
        }
        if (onExpandListener != null) {
            onExpandListener.onItemExpanded(group, fromUser, null);
        }
    }

    private void collapseGroup(int group) {
        int children = visibleChildCount(group);
        expandedGroupIds.remove(adapter.getGroupId(group));
        int flatGroup = getFlatGroupPosition(group);
        wrapperAdapter.notifyItemChanged(flatGroup);
        if (children > 0) {
            wrapperAdapter.notifyItemRangeRemoved(flatGroup + 1, children);
        }
    }

    /**
     * The flat adapter: one row per group followed by the children of expanded groups.
     */
    private class WrapperAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * Any change reported by the expandable adapter reloads the whole flat list, since its
         * positions are not flat positions.
         */
        final RecyclerView.AdapterDataObserver observer = new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, @Nullable Object payload) {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                notifyDataSetChanged();
            }
        };

        @Override
        public int getItemCount() {
            int count = 0;
            int groupCount = adapter.getGroupCount();
            for (int group = 0; group < groupCount; group++) {
                count += 1 + visibleChildCount(group);
            }
            return count;
        }

        @Override
        public int getItemViewType(int position) {
            return getPackedPositionChild(getExpandablePosition(position)) == NO_CHILD
                    ? VIEW_TYPE_GROUP : VIEW_TYPE_CHILD;
        }

        /**
         * Group and child ids are kept apart by the lowest bit; a child id also mixes in its group
         * id, so equal child ids under different groups stay distinct.
         */
        @Override
        public long getItemId(int position) {
            long packed = getExpandablePosition(position);
            int group = getPackedPositionGroup(packed);
            int child = getPackedPositionChild(packed);
            if (group < 0) {
                return RecyclerView.NO_ID;
            }
            long groupId = adapter.getGroupId(group);
            if (child == NO_CHILD) {
                return groupId << 1;
            }
            return ((groupId * 31 + adapter.getChildId(group, child)) << 1) | 1L;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return viewType == VIEW_TYPE_GROUP
                    ? adapter.onCreateGroupViewHolder(parent, viewType)
                    : adapter.onCreateChildViewHolder(parent, viewType);
        }

        /**
         * The last argument passed on is the row's flat position.
         */
        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            long packed = getExpandablePosition(position);
            int group = getPackedPositionGroup(packed);
            int child = getPackedPositionChild(packed);
            if (child == NO_CHILD) {
                adapter.onBindGroupViewHolder(holder, group, position);
            } else {
                adapter.onBindChildViewHolder(holder, group, child, position);
            }
        }
    }
}
