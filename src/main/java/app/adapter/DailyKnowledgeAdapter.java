/*
 * Displays a list of DailyKnowledge items in a RecyclerView. It inflates one row layout per item
 * and hands drawing to DailyKnowledgeHolder. Row clicks go through onItemClick, which ignores
 * holders that are no longer tied to an item and passes the current adapter position to the
 * onItemClickListener inherited from BaseRecyclerAdapter.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.student.viewholder.DailyKnowledgeHolder;
import ui.ViewUtils;

import com.alvivel.android.library.view.recyclerview.BaseRecyclerAdapter;
import com.alvivel.android.student.model.DailyKnowledge;
import com.anyang.android.student.R;

import java.util.List;

public class DailyKnowledgeAdapter extends BaseRecyclerAdapter {

  public DailyKnowledgeAdapter(List data) {
    super(data);
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, Object data) {
    bindKnowledge((DailyKnowledgeHolder) viewHolder, (DailyKnowledge) data);
  }

  public void bindKnowledge(DailyKnowledgeHolder diaryHolder, DailyKnowledge dailyKnowledge) {
    diaryHolder.bindDailyKnowledge(dailyKnowledge);
  }

  @Override
  public DailyKnowledgeHolder onCreateViewHolder(
      ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dailyknowledge_item, parent, false);
    final DailyKnowledgeHolder diaryHolder = new DailyKnowledgeHolder(view);
    // The lambda captures the holder, not a position, so the position is read when the click
    // happens and stays correct after items move.
    view.setOnClickListener(v -> onItemClick(diaryHolder, v));
    return diaryHolder;
  }

      private void onItemClick(DailyKnowledgeHolder holder, View view) {
    int position = holder.getAdapterPosition();
    // NO_POSITION means the holder was removed or its data changed before the next layout, so
    // passing it on would give the listener -1.
    if (position == RecyclerView.NO_POSITION) {
      return;
    }

    // This runs before the listener on every valid click, passing this view and a 1000 value to
    // ViewUtils.preventDoubleClick.
    ViewUtils.preventDoubleClick(view, 1000);

    if (onItemClickListener != null) {
      onItemClickListener.onItemClick(view, holder, position);
    }
  }
}
