/*
 * Shows Clazz items in a RecyclerView with two row types. Clazz.FakeClazz entries render the
 * finished_clazz_header layout through NoMoreContentHolder, and all other items use ClazzHolder
 * with the clazz_item layout. Binding for both types goes through the holder's bind method.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.alvivel.android.library.view.recyclerview.BaseRecyclerAdapter;
import com.alvivel.android.library.view.recyclerview.BaseViewHolder;
import com.alvivel.android.student.model.Clazz;
import com.anyang.android.student.R;

import app.student.viewholder.ClazzHolder;
import app.student.viewholder.NoMoreContentHolder;

import java.util.List;

public class ClazzAdapter extends BaseRecyclerAdapter {

  public ClazzAdapter(List items) {
    super(items);
  }

  @Override
  public void bindItem(RecyclerView.ViewHolder holder, Object item) {
    bindClazz((BaseViewHolder) holder, (Clazz) item);
  }

  public void bindClazz(BaseViewHolder holder, Clazz clazz) {
    holder.bind(clazz);
  }

  @Override
  public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // Type 1 is the value getItemViewType returns for FakeClazz entries.
    if (1 == viewType) {
      return new NoMoreContentHolder(
        LayoutInflater.from(parent.getContext()).inflate(R.layout.finished_clazz_header, parent, false));
    }

    // The listener reference is handed over at creation time, so each holder keeps whichever
    // listener the adapter had when it was created.
    return new ClazzHolder(
      LayoutInflater.from(parent.getContext()).inflate(R.layout.clazz_item, parent, false), clickListener);
  }

  @Override
  public int getItemViewType(int position) {
    if (items.get(position) instanceof Clazz.FakeClazz) {
      return 1;
    }
    // Items other than FakeClazz keep the base class's view type.
    return super.getItemViewType(position);
  }
}
