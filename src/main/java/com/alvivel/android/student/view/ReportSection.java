/*
 * A report section showing a compact, vertically spaced list of reports plus a "view more"
 * control. The constructor sets up the padding, the RecyclerView, the adapter and the spacing.
 * setData replaces the list contents or hides the whole section. Item clicks go to the adapter's
 * listener, and "view more" goes to a separate right-button listener.
 */
package com.alvivel.android.student.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alvivel.android.library.view.recyclerview.OnItemClickListener;
import com.alvivel.android.library.view.recyclerview.SpacingItemDecoration;
import com.alvivel.android.student.model.Report;
import com.anyang.android.student.R;

import java.util.List;

import app.adapter.ReportAdapter;
import collection.CollectionUtils;

public class ReportSection extends LinearLayout implements View.OnClickListener {
    private TextView viewMoreView;
    private RecyclerView recyclerView;
    private ReportAdapter adapter;
    private OnRightButtonClickListener rightButtonListener;

    public ReportSection(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ReportSection(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);

        // One dimension is reused as the top padding and as the gap between list items. The left,
        // right and bottom padding keep their XML values.
        int topPadding = getResources().getDimensionPixelSize(com.alvivel.android.dubbing.R.dimen.padding_big);
        setPadding(getPaddingLeft(), topPadding, getPaddingRight(), getPaddingBottom());
        View.inflate(context, R.layout.layout_report_section, this);
        viewMoreView = findViewById(R.id.report_view_more);
        viewMoreView.setOnClickListener(this);
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new ReportAdapter();
        adapter.setCompactMode(true);
        recyclerView.setAdapter(adapter);
        SpacingItemDecoration decoration = new SpacingItemDecoration(context, LinearLayoutManager.VERTICAL, false);
        decoration.setSpacing(topPadding);
        recyclerView.addItemDecoration(decoration);
        // With nested scrolling off, the list does not scroll on its own and moves with its
        // scrolling parent.
        recyclerView.setNestedScrollingEnabled(false);
        setClipToOutline(true);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Only the "view more" view has this view as its click listener. Clicks are dropped when
        // no right-button listener is set.
        if (id == R.id.report_view_more) {
            if (rightButtonListener != null) rightButtonListener.onRightButtonClick();
        }
    }

    public void setData(List<Report> reports) {
        // An empty list hides the section but leaves the adapter's previous items in place.
        if (CollectionUtils.isEmpty(reports)) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
            // The adapter's own list is cleared and refilled in place, with a notification after
            // each step.
            adapter.getDataList().clear();
            adapter.notifyDataSetChanged();
            adapter.getDataList().addAll(reports);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * The listener is handed straight to the adapter, which delivers the item clicks.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        adapter.setOnItemClickListener(listener);
    }

    public void setOnRightButtonClickListener(OnRightButtonClickListener listener) {
        rightButtonListener = listener;
    }

    public interface OnRightButtonClickListener {
        void onRightButtonClick();
    }
}
