/*
 * Lists CustomItem entries using the item_alo7_activity layout, with binding delegated to
 * CustomItemHolder. Each row's click first goes through repeat-click prevention. It is then
 * dropped if the row has no adapter position. Otherwise it is reported to itemClickListener with
 * the view, the holder and the holder's current position.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.alvivel.android.commonlib.operation.model.CustomItem;
import com.alvivel.android.library.view.recyclerview.BaseRecyclerAdapter;
import com.anyang.android.student.R;

import app.student.viewholder.CustomItemHolder;

import java.util.List;

import ui.ViewUtils;

public class CustomItemAdapter extends BaseRecyclerAdapter {

  public CustomItemAdapter(List items) {
    super(items);
  }

  @Override
  public void bindItem(RecyclerView.ViewHolder holder, Object item) {
    bindCustomItem((CustomItemHolder) holder, (CustomItem) item);
  }

  public void bindCustomItem(CustomItemHolder customTaskHolder, CustomItem customItem) {
    customTaskHolder.bindCustomItem(customItem);
  }

  @Override
  public CustomItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_alo7_activity, parent, false);
    // The holder is final so the click listener can read its position at click time instead of the
    // position it had when created.
    final CustomItemHolder holder = new CustomItemHolder(view);
    view.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // This runs before the position check, so even a click on a row being removed is
            // throttled.
            ViewUtils.preventRepeatClick(v);

            int position = holder.getAdapterPosition();
            // NO_POSITION means the holder is no longer tied to an item, for example during
            // removal, so no callback is sent.
            if (position == RecyclerView.NO_POSITION) {
              return;
            }
            if (itemClickListener != null) {
              itemClickListener.onItemClick(view, holder, holder.getAdapterPosition());
            }
          }
        });
    return holder;
  }
}
