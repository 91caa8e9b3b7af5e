/*
 * Lists Work items, each shown by a DubbingListItem that receives the showPublish flag fixed at
 * construction. A tap on the whole row reports the holder's position to the base
 * onItemClickListener. The row's publish-video view gets its own click handler, wired in
 * onCreateViewHolder.
 */
package app.dubbing.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.alvivel.android.dubbing.R;
import com.alvivel.android.dubbing.model.Work;
import com.alvivel.android.dubbing.view.DubbingListItem;
import com.alvivel.android.library.view.recyclerview.BaseRecyclerAdapter;
import com.alvivel.android.library.view.recyclerview.BaseViewHolder;

import java.util.List;

import ui.ViewUtils;

public class WorkAdapter extends BaseRecyclerAdapter {

  /**
   * Fixed per adapter and passed unchanged to every row's bindWork.
   */
  private boolean showPublish;

  public WorkAdapter(List<Work> items, boolean showPublish) {
    super(items);
    this.showPublish = showPublish;
  }

  public interface WorkActionListener {
  }

  @Override public void onBindViewHolder(
      RecyclerView.ViewHolder s, Object t) {
    bindWork((WorkViewHolder) s, (Work) t);
  }

  public void bindWork(WorkViewHolder holder, Work work) {
    holder.bind(work);
  }

  @Override public WorkViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    LayoutInflater inflater = LayoutInflater.from(parent.getContext());
    View view = inflater.inflate(R.layout.work_list_item, parent, false);
    WorkViewHolder holder = new WorkViewHolder(view);
    view.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        ViewUtils.preventDoubleClick(view, 1000);
        int position = holder.getAdapterPosition();
        // Dispatch needs both a listener and a valid position; -1 appears while the holder is
        // detached from the adapter's data.
        if (onItemClickListener != null && position != -1) {
          onItemClickListener.onItemClick(view, holder, position);
        }
      }
    });
    holder.listItem.getPublishVideo().setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        holder.getAdapterPosition();
        getWorkListener();
        // no work listener is ever set, so a publish click fails here
        throw null;
      }
    });
    return holder;
  }

  private WorkActionListener getWorkListener() {
    return null;
  }

  class WorkViewHolder extends BaseViewHolder {

    DubbingListItem listItem;

    public WorkViewHolder(View itemView) {
      super(itemView);
      // The row layout must hold a DubbingListItem with id dubbing_list_item, because every bind
      // and the publish handler use this reference.
      listItem = (DubbingListItem) itemView.findViewById(R.id.dubbing_list_item);
    }

    @Override public void onBind(Object data) {
      bind((Work) data);
    }

    public void bind(Work work) {
      listItem.bindWork(work, showPublish);
      // Called on every bind, so each recycled row gets its divider hidden again.
      listItem.hideBottomDivider();
    }
  }
}
