/*
 * Lists Visa entries as visa_list_item rows, each filled by VisaHolder.bindVisa. A row click
 * always passes through the double-click guard. It is forwarded with its current position to
 * itemClickListener only when a listener is set and the position is valid.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.alvivel.android.library.view.recyclerview.BaseRecyclerAdapter;
import com.alvivel.android.student.model.Visa;
import com.anyang.android.student.R;

import app.student.viewholder.VisaHolder;

import java.util.List;

import ui.ViewUtils;

public class VisaAdapter extends BaseRecyclerAdapter<Visa, VisaHolder> {

    public VisaAdapter(List<Visa> visas) {
        super(visas);
    }

    @Override
    public VisaHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.visa_list_item, parent, false);
        final VisaHolder holder = new VisaHolder(view);
        // All click handling lives in this lambda, with no separate method. The guard runs first,
        // and the listener and position are then checked together in a single condition.
        view.setOnClickListener(clickedView -> {
            ViewUtils.preventDoubleClick(clickedView, 1_000);
            int position = holder.getAdapterPosition();
            if (itemClickListener != null && position != RecyclerView.NO_POSITION) {
                itemClickListener.onItemClick(clickedView, holder, position);
            }
        });
        return holder;
    }

    @Override
    public void bindItem(VisaHolder holder, Visa unit) {
        holder.bindVisa(unit);
    }
}
