/*
 * Shows UnitItemVO rows in a RecyclerView. Both onBindViewHolder overloads end in bindUnit, which
 * calls holder.bindUnitItem. Clicks pass the clicked item's data object, rather than its position,
 * to the inherited onItemDataClickListener, after checking that the position is valid.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.student.viewholder.UnitItemHolder;
import ui.ViewUtils;

import com.alvivel.android.library.view.recyclerview.BaseRecyclerAdapter;
import com.alvivel.android.student.model.UnitItemVO;
import com.anyang.android.student.R;

import java.util.List;

public class UnitAdapter extends BaseRecyclerAdapter {

  public UnitAdapter(List data) {
    super(data);
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, Object data) {
    bindUnit((UnitItemHolder) viewHolder, ((UnitItemVO) data));
  }

  public void bindUnit(UnitItemHolder holder, UnitItemVO unitItemVO){
    holder.bindUnitItem(unitItemVO);
  }

  /**
   * This reads the inherited data list directly, so position must be below data.size().
   */
  public void bindUnitAt(UnitItemHolder unitItemHolder, int position) {
    this.bindUnit(unitItemHolder, (UnitItemVO) data.get(position));
  }

  @Override
  public UnitItemHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.unit_item, parent, false);
    final UnitItemHolder holder = new UnitItemHolder(view);
    view.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            int position = holder.getAdapterPosition();
            // Positions past the end of the list are also ignored. For example, position 5 is
            // ignored when data holds 5 items.
            if (position == RecyclerView.NO_POSITION || position >= data.size()) {
              return;
            }
            // Called only after a valid position is found, with this view and a 1000 value.
            ViewUtils.preventDoubleClick(v, 1000);
            if (UnitAdapter.this.onItemDataClickListener != null) {
              // The listener receives the UnitItemVO at the current adapter position, not an
              // index.
              UnitAdapter.this.onItemDataClickListener.onItemDataClick(v, holder, (UnitItemVO) UnitAdapter.this.data.get(holder.getAdapterPosition()));
            }
          }
        });
    return holder;
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    bindUnitAt((UnitItemHolder) holder, position);
  }
}
