/*
 * Shows a vertical section with a pending-task list, or a no-content message when the unfinished
 * count is zero or less. The constructor inflates the layout and sets up a RecyclerView with a
 * StudentTaskAdapter. It applies one padding dimension both as the top padding and as the spacing
 * between items. updateTasks replaces the adapter contents. The two setters route taps to outside
 * listeners: item taps go through the adapter, and the view-more tap goes through this view's own
 * onClick.
 */
package com.alvivel.android.student.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alvivel.android.library.view.recyclerview.ItemClickListener;
import com.alvivel.android.library.view.recyclerview.SpacingItemDecoration;
import com.alvivel.android.student.model.StudentTask;
import com.anyang.android.student.R;

import java.util.ArrayList;
import java.util.List;

import app.adapter.StudentTaskAdapter;

public class TaskSection extends LinearLayout implements View.OnClickListener {
  private TextView titleView;
  private TextView viewMoreView;
  private RecyclerView recyclerView;
  private TextView noContentView;

  private StudentTaskAdapter adapter;
  private TaskSection.OnRightButtonClickListener rightButtonListener;

  public TaskSection(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public TaskSection(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    setOrientation(LinearLayout.VERTICAL);
    // A single dimension serves as the section's top padding and as the item spacing set below, so
    // both change together.
    int paddingVertical =
        getResources().getDimensionPixelSize(com.alvivel.android.dubbing.R.dimen.padding_big);
    setPadding(getPaddingLeft(), paddingVertical, getPaddingRight(), getPaddingBottom());

    View.inflate(context, R.layout.layout_pending_task, this);

    titleView = findViewById(R.id.pending_title_meta);
    viewMoreView = findViewById(R.id.pending_view_more);
    viewMoreView.setOnClickListener(this);
    recyclerView = findViewById(R.id.recycler_view);
    noContentView = findViewById(R.id.task_no_content);

    recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    // Starts with an empty list. Tasks arrive only through updateTasks.
    adapter = new StudentTaskAdapter(new ArrayList<StudentTask>());
    adapter.setNoCorner(true);
    recyclerView.setAdapter(adapter);

    SpacingItemDecoration spacingItemDecoration =
        new SpacingItemDecoration(context, LinearLayoutManager.VERTICAL, false);
    spacingItemDecoration.setSpacing(paddingVertical);
    recyclerView.addItemDecoration(spacingItemDecoration);
    // Turns off nested scrolling, so the list moves with an enclosing scroll container instead of
    // scrolling on its own.
    recyclerView.setNestedScrollingEnabled(false);

    // Clips child drawing to this view's outline, which follows its background shape.
    setClipToOutline(true);
  }

  public void updateTasks(List<StudentTask> tasks, int unFinishedTaskCount) {
    // On a count of zero or less, the tasks argument is ignored and the adapter keeps its previous
    // items; they are only hidden. INVISIBLE keeps the title's space, so the section height stays
    // steady.
    if (unFinishedTaskCount <= 0) {
      noContentView.setVisibility(View.VISIBLE);

      titleView.setVisibility(View.INVISIBLE);
      recyclerView.setVisibility(View.GONE);
    } else {
      noContentView.setVisibility(View.GONE);

      titleView.setVisibility(View.VISIBLE);

      // The unfinished count is formatted into the title. It can differ from tasks.size(): a count
      // of 12 with three tasks shows 12 in the title and three rows.
      titleView.setText(
          getContext().getString(R.string.pending_task_list_title, unFinishedTaskCount));
      recyclerView.setVisibility(View.VISIBLE);
      // Clears before adding, so repeated calls replace the rows instead of appending to them.
      adapter.clear();
      adapter.addAll(tasks);
    }
  }

  @Override
  public void onClick(View v) {
    if (v.getId() == R.id.pending_view_more) {
      if (rightButtonListener != null) {
        rightButtonListener.onViewMoreClick();
      }
    }
  }

  public void setOnItemClickListener(final TaskSection.OnItemClickListener listener) {
    adapter.setOnItemClickListener(
        new ItemClickListener() {
          @Override
          public void onItemClick(View view, RecyclerView.ViewHolder viewHolder, int pos) {
            // Reads the task by adapter position, which assumes the adapter holds StudentTask
            // items in that order. The cast fails on any other type.
            StudentTask studentTask = (StudentTask) adapter.getData().get(pos);
            if (listener != null) {
              listener.onItemClick(studentTask, pos);
            }
          }
        });
  }

  public void setOnRightButtonClickListener(TaskSection.OnRightButtonClickListener listener) {
    rightButtonListener = listener;
  }

  public interface OnItemClickListener {
    void onItemClick(StudentTask task, int pos);
  }

  public interface OnRightButtonClickListener {
    void onViewMoreClick();
  }
}
