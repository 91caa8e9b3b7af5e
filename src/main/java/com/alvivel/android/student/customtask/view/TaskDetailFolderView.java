/*
 * A centered text button that toggles between expanded and collapsed, showing matching text and an
 * open or close arrow at its end, and reports each toggle to a single status listener. It
 * registers itself as its own click handler in initView and turns the public setOnClickListener
 * into a logged no-op, so callers react to clicks only through setOnStatusChangeListener.
 * setDefaultExpand sets the state and visuals without notifying the listener.
 */
package com.alvivel.android.student.customtask.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.alvivel.android.dubbing.R;

public class TaskDetailFolderView extends AppCompatTextView implements View.OnClickListener {
    public interface OnStatusChangeListener {
        void onStatusChanged(TaskDetailFolderView folderView, boolean isExpand);
    }
    protected TaskDetailFolderView.OnStatusChangeListener statusListener;
    /**
     * Starts collapsed, which matches the text and open arrow set in initView.
     */
    protected boolean expanded = false;

    public TaskDetailFolderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TaskDetailFolderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    protected void initView() {
        setCompoundDrawablePadding(getResources().getDimensionPixelSize(R.dimen.dp_4));
        setGravity(Gravity.CENTER);
        setText(com.anyang.android.student.R.string.custom_task_expand_detail);
        setCompoundDrawablesWithIntrinsicBounds(0, 0, com.anyang.android.student.R.drawable.ic_arrows_open, 0);

        // The call goes through super because this class's own setOnClickListener drops its
        // argument; calling the override would leave the view without any click handling.
        super.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The flag is flipped first so the icon, the text and the listener all see the new state.
        // For example, clicking while collapsed sets expanded to true, shows the close arrow and
        // collapse text, and passes true to the listener.
        expanded = !expanded;
        setCompoundDrawablesWithIntrinsicBounds(0, 0, expanded ? com.anyang.android.student.R.drawable.ic_arrows_close : com.anyang.android.student.R.drawable.ic_arrows_open, 0);

        setText(expanded ? com.anyang.android.student.R.string.custom_task_collapse_detail : com.anyang.android.student.R.string.custom_task_expand_detail);

        // The listener is optional; without it, a click still updates the text and icon.
        if (statusListener != null) {
            statusListener.onStatusChanged(this, expanded);
        }
    }

    /**
     * Stores the state and updates text and icon to match. The next click flips from this value.
     */
    public void setDefaultExpand(boolean expanded) {
        // Unlike onClick, this never calls the status listener.
        this.expanded = expanded;
        setCompoundDrawablesWithIntrinsicBounds(0, 0, expanded ? com.anyang.android.student.R.drawable.ic_arrows_close : com.anyang.android.student.R.drawable.ic_arrows_open, 0);
        setText(expanded ? com.anyang.android.student.R.string.custom_task_collapse_detail : com.anyang.android.student.R.string.custom_task_expand_detail);
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        // The listener passed in is dropped, so the internal toggle handler registered in initView
        // stays in place.
        Log.w(getClass().getSimpleName(), "Do not setOnClickListener on this class, use setOnStatusChangeListener instead");
    }

    public void setOnStatusChangeListener(TaskDetailFolderView.OnStatusChangeListener statusListener) {
        this.statusListener = statusListener;
    }
}
