/*
 * Lists LibraryBook entries as item_library_book_list rows, each filled by
 * LibraryBookHolder.bindBook. A row click with a valid position is guarded against double clicks
 * and forwarded with that position to itemClickListener, when one is set.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.alvivel.android.library.view.recyclerview.BaseRecyclerAdapter;
import com.alvivel.android.student.model.LibraryBook;
import com.anyang.android.student.R;

import app.student.viewholder.LibraryBookHolder;

import java.util.List;

import ui.ViewUtils;

public class LibraryBookAdapter extends BaseRecyclerAdapter<LibraryBook, LibraryBookHolder> {

    public LibraryBookAdapter(List<LibraryBook> bookList) {
        super(bookList);
    }

    @Override
    public LibraryBookHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_library_book_list, parent, false);
        final LibraryBookHolder holder = new LibraryBookHolder(view);
        // The row and the clicked view are passed separately: the guard gets clickedView and the
        // listener gets the row. Here both are the same view.
        view.setOnClickListener(clickedView -> onItemClick(holder, view, clickedView));

        return holder;
    }

    private void onItemClick(LibraryBookHolder holder, View view, View clickedView) {
        int position = holder.getAdapterPosition();
        // The position is checked before the guard, so a click on a row without a position leaves
        // the guard untouched.
        if (RecyclerView.NO_POSITION == position) {
            return;
        }
        ViewUtils.preventDoubleClick(clickedView, 1_000);
        if(itemClickListener != null) {
            itemClickListener.onItemClick(view, holder, position);
        }
    }

    @Override
    public void bindItem(LibraryBookHolder holder, LibraryBook unit) {
        holder.bindBook(unit);
    }
}
