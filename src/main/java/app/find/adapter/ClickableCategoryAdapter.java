/*
 * Builds and binds list rows that show a FindBoard's title and slogan and open the board's path
 * when tapped. bindItem stores the board on the holder before filling in the text, so a recycled
 * holder's click listener acts on the item it was last bound to.
 */
package app.find.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alvivel.android.student.model.FindBoard;
import com.anyang.android.student.R;

import tracking.ClickTracker;

import router.Navigator;

import ui.ViewUtils;

public class ClickableCategoryAdapter extends FindBaseAdapter {

    @Override
    public ClickableCategoryViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View itemView = inflater.inflate(R.layout.find_fragment_item_config_category, parent, false);
        return new ClickableCategoryViewHolder(itemView);
    }

    @Override
    public void bind(RecyclerView.ViewHolder viewHolder, Object item) {
        bindItem((ClickableCategoryViewHolder) viewHolder, (FindBoard) item);
    }

    public void bindItem(ClickableCategoryViewHolder holder, FindBoard item) {
        holder.setBoard(item);
        holder.titleView.setText(item.getTitle());
        holder.sloganView.setText(item.getSlogan());
    }

    static class ClickableCategoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView titleView;
        private TextView sloganView;
        private FindBoard board;

        private ClickableCategoryViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.column_name);
            sloganView = (TextView) itemView.findViewById(R.id.column_desc);

            // The whole row is the click target, and the holder itself is the listener.
            itemView.setOnClickListener(this);
        }

        public void setBoard(FindBoard item) {
            this.board = item;
        }

        /**
         * Each tap goes to preventRepeatClick with 1000 first. A null board, or one with a null or
         * empty path, ignores the tap; otherwise the path is opened and a click is tracked with
         * the board id and the holder's current adapter position.
         */
        @Override
        public void onClick(View v) {
            ViewUtils.preventRepeatClick(v, 1000);
            if (board != null && !TextUtils.isEmpty(board.getPath())) {
                Navigator.openPath(itemView.getContext(), board.getPath());
                ClickTracker.trackCategoryClick(board.getId(), getAdapterPosition());
            }
        }

    }

}
