/*
 * Builds and binds category rows that show a FindBoard's title and slogan in their own category
 * layout. Unlike the clickable category rows, the holder registers no click listener.
 */
package app.find.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alvivel.android.student.model.FindBoard;
import com.anyang.android.student.R;

public class PlainCategoryAdapter extends FindBaseAdapter {

    @Override
    public PlainCategoryViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View itemView = inflater.inflate(R.layout.find_fragment_item_category, parent, false);
        return new PlainCategoryViewHolder(itemView);
    }

    @Override
    public void bind(RecyclerView.ViewHolder viewHolder, Object item) {
        // Both the holder and the item are cast, so this row type must be registered only for
        // FindBoard items; any other item throws a ClassCastException.
        bindItem((PlainCategoryViewHolder) viewHolder, (FindBoard) item);
    }

    public void bindItem(PlainCategoryViewHolder holder, FindBoard item) {
        holder.setBoard(item);
        holder.titleView.setText(item.getTitle());
        holder.sloganView.setText(item.getSlogan());
    }

    static class PlainCategoryViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private TextView sloganView;
        private FindBoard board;

        private PlainCategoryViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.column_name);
            sloganView = (TextView) itemView.findViewById(R.id.column_desc);
        }

        public void setBoard(FindBoard item) {
            this.board = item;
        }
    }

}
