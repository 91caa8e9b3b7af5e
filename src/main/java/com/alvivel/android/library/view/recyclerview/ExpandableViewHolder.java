package com.alvivel.android.library.view.recyclerview;

import android.view.View;

/**
 * Holder of a group or child row of an expandable list; it remembers whether its group is
 * expanded.
 */
public abstract class ExpandableViewHolder extends BaseViewHolder<Object> {

    private boolean expanded;

    public ExpandableViewHolder(View itemView) {
        super(itemView);
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpandedState(boolean expanded) {
        this.expanded = expanded;
    }
}
