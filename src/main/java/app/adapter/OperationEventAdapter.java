/*
 * Lists OperationEvent entries through OperationEventHolder using the operation_event_item layout
 * on top of BaseAdapter. A row click is reported to itemClickListener only when the holder's
 * position still falls inside the list. The clicked view is debounced for 1000 ms before the
 * callback.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.alvivel.android.library.view.recyclerview.BaseAdapter;
import com.alvivel.android.student.model.OperationEvent;
import com.anyang.android.student.R;

import app.student.viewholder.OperationEventHolder;

import java.util.List;

import ui.ViewUtils;

public class OperationEventAdapter extends BaseAdapter {

  public OperationEventAdapter(List list) {
    super(list);
  }

  @Override
  public void bindItem(RecyclerView.ViewHolder holder, Object item) {
    bindEvent((OperationEventHolder) holder, (OperationEvent) item);
  }

  public void bindEvent(OperationEventHolder holder, OperationEvent event) {
    holder.bindEvent(event);
  }

  @Override
  public OperationEventHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.operation_event_item, parent, false);
    // The anonymous listener reads holder later, so it has to stay effectively final.
    OperationEventHolder holder = new OperationEventHolder(view);
    view.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            int position = holder.getAdapterPosition();
            // The size check also drops a position past the end of items, for example position 5
            // after the list has shrunk to 5 entries.
            if (position == RecyclerView.NO_POSITION || position >= items.size()) {
              return;
            }
            ViewUtils.debounceClick(v, 1000);
            if (itemClickListener != null) {
              itemClickListener.onItemClick(v, holder, position);
            }
          }
        });
    return holder;
  }
}
