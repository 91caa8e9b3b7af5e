/*
 * Lists LibraryBookUnit entries as item_library_book_unit rows, each filled by
 * LibraryBookUnitHolder.bindUnit. Clicks on a row's content area go to
 * onItemClickListener.onDataItemClick. The position is first shifted by the header count when the
 * holder is bound through a HeaderAdapter, so it indexes this adapter's own data list.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.alvivel.android.library.view.recyclerview.HeaderAdapter;

import com.alvivel.android.library.view.recyclerview.BaseRecyclerAdapter;
import com.alvivel.android.student.model.LibraryBookUnit;
import com.anyang.android.student.R;

import app.student.viewholder.LibraryBookUnitHolder;

import java.util.List;

import ui.ViewUtils;

public class LibraryBookUnitAdapter extends BaseRecyclerAdapter<LibraryBookUnit, LibraryBookUnitHolder> {

    public LibraryBookUnitAdapter(List<LibraryBookUnit> unitList) {
        super(unitList);
    }

    @Override
    public LibraryBookUnitHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_library_book_unit, parent, false);
        // If the layout has no R.id.rl_content view, findViewById returns null, and the
        // setOnClickListener call below throws.
        View contentView = view.findViewById(R.id.rl_content);

        final LibraryBookUnitHolder holder = new LibraryBookUnitHolder(view);
        // only the content area reacts to clicks, the listener still gets the whole item view
        contentView.setOnClickListener(clickedView -> onItemClick(holder, view, clickedView));


        return holder;
    }

    private void onItemClick(LibraryBookUnitHolder holder, View view, View clickedView) {
        // The guard runs before the position check, so even a click dropped for NO_POSITION passes
        // through it.
        ViewUtils.preventDoubleClick(clickedView, 1_000);
        int position = holder.getAdapterPosition();
        if (RecyclerView.NO_POSITION == position) {
            return;
        }
        // The list wraps this adapter after its header view, and positions count the header.
        if (holder.getBindingAdapter() instanceof HeaderAdapter) {
            // For example, with one header row, adapter position 3 becomes data index 2.
            position -= ((HeaderAdapter) holder.getBindingAdapter()).getHeaderCount();
        }
        if(onItemClickListener != null) {
            // Delivers the unit, not its position.
            onItemClickListener.onDataItemClick(view, holder, getDataList().get(position));
        }
    }

    @Override
    public void bindItem(LibraryBookUnitHolder holder, LibraryBookUnit unit) {
        holder.bindUnit(unit);
    }
}
