/*
 * Lists CustomTask entries in the item_common_task_wrapper layout through CommonTaskHolder. Clicks
 * go through onTaskClick, which drops clicks on rows with no adapter position. It then debounces
 * the clicked view for 1000 ms and passes the position to itemClickListener.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.alvivel.android.library.view.recyclerview.BaseRecyclerAdapter;
import com.alvivel.android.student.model.CustomTask;
import com.anyang.android.student.R;

import app.student.viewholder.CommonTaskHolder;

import java.util.List;

import ui.ViewUtils;

public class CustomTaskAdapter extends BaseRecyclerAdapter {

  public CustomTaskAdapter(List items) {
    super(items);
  }

  private void onTaskClick(CommonTaskHolder holder, View view) {
    int position = holder.getAdapterPosition();
    // Checking the position first means a click on a detached row neither fires nor throttles the
    // view.
    if (position == RecyclerView.NO_POSITION) {
      return;
    }

    ViewUtils.debounceClick(view, 1000);
    if (itemClickListener != null) {
      itemClickListener.onItemClick(view, holder, position);
    }
  }

  @Override
  public void bindItem(RecyclerView.ViewHolder holder, Object item) {
    bindTask((CommonTaskHolder) holder, (CustomTask) item);
  }

  public void bindTask(CommonTaskHolder holder, CustomTask customTask) {
    holder.bindCustomTask(customTask);
  }

  @Override
  public CommonTaskHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_common_task_wrapper, parent, false);

    final CommonTaskHolder holder = new CommonTaskHolder(view);
    // The lambda captures the holder, so the position is read when the click happens.
    view.setOnClickListener(v -> onTaskClick(holder, v));
    return holder;
  }
}
