/*
 * Shows StudentTask items in a RecyclerView, using a different row layout and holder for each
 * business type. getItemViewType maps the businessType string to a view-type code, and
 * onCreateViewHolder picks the layout and holder for that code. Binding calls holder.bind with the
 * task. The noCorner flag chooses the row background when rows are created. Clicks report the
 * current adapter position to the inherited onItemClickListener.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.student.viewholder.StudentTaskHolder;
import app.student.viewholder.StudentTaskHolder2;
import app.student.viewholder.StudentTaskProgressHolder;
import app.student.viewholder.TaskSubtitleHolder;

import com.alvivel.android.library.view.recyclerview.BaseRecyclerAdapter;
import com.alvivel.android.library.view.recyclerview.BaseViewHolder;
import com.alvivel.android.student.model.StudentTask;
import com.anyang.android.student.R;

import java.util.List;

public class StudentTaskAdapter extends BaseRecyclerAdapter {

  /**
   * These are view-type codes. Any other business type maps to 100 and takes the default branch in
   * onCreateViewHolder.
   */
  private static final int TYPE_STUDY_PLAN = 2;
  private static final int TYPE_HOMEWORK = 3;
  private static final int TYPE_CUSTOM = 1;

  private boolean noCorner = false;

  public StudentTaskAdapter(List data) {
    super(data);
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, Object data) {
    bindTask((BaseViewHolder) holder, (StudentTask) data);
  }

  public void bindTask(BaseViewHolder holder, StudentTask studentTask) {
    holder.bind(studentTask);
  }

  @Override
  public BaseViewHolder onCreateViewHolder(
      ViewGroup parent, int viewType) {
    View view;
    BaseViewHolder holder;
    LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
    switch (viewType) {
      case TYPE_CUSTOM:
        view = layoutInflater.inflate(R.layout.item_student_task_custom, parent, false);
        holder = new StudentTaskHolder(view);
        break;
      case TYPE_STUDY_PLAN:
        view = layoutInflater.inflate(R.layout.item_student_task_study_plan, parent, false);
        holder = new StudentTaskProgressHolder(view);
        break;
      case TYPE_HOMEWORK:
        view = layoutInflater.inflate(R.layout.item_student_task_homework, parent, false);
        holder = new StudentTaskHolder2(view);
        break;
      // Any unrecognised code, including 100, gets the default layout and a TaskSubtitleHolder.
      default:
        view = layoutInflater.inflate(R.layout.item_student_task_default, parent, false);
        holder = new TaskSubtitleHolder(view);
        break;
    }
    // The background is fixed when the row is created, so setNoCorner affects only rows created
    // afterwards, and recycled rows keep their earlier background.
    view.setBackgroundResource(
        noCorner ? R.drawable.default_clickable_bg_no_corner : R.drawable.default_clickable_bg);
    view.setOnClickListener(v -> {
      onItemClick(holder, v);
    });
    return holder;
  }

  public void setNoCorner(boolean noCorner) {
    this.noCorner = noCorner;
  }

  private void onItemClick(BaseViewHolder holder, View v) {
    int adapterPosition = holder.getAdapterPosition();
    // Clicks on a holder that is no longer tied to an item are dropped.
    if (onItemClickListener != null && adapterPosition != RecyclerView.NO_POSITION) {
      onItemClickListener.onItemClick(v, holder, adapterPosition);
    }
  }

  @Override
  public int getItemViewType(int position) {
    String businessType = ((StudentTask) getData().get(position)).getBusinessType();
    // A switch on a String throws NullPointerException when businessType is null. "STUDY_PLAN" and
    // "STUDY_PLAN_COURSE" both give code 2 and share one layout.
    switch (businessType) {
      case "CUSTOM_TASK":
        return TYPE_CUSTOM;
      case "STUDY_PLAN":
      case "STUDY_PLAN_COURSE":
        return TYPE_STUDY_PLAN;
      case "HOMEWORK":
        return TYPE_HOMEWORK;
      default:
        return 100;
    }
  }
}
