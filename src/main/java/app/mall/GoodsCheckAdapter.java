/*
 * RecyclerView adapter for a goods list. Its rows bind through GoodsViewHolder and report taps,
 * together with the tapped Goods, to an OnGoodsClickListener.
 */
package app.mall;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.databinding.GoodsItemBinding;
import app.exchange.ui.GoodsViewHolder;

import com.alvivel.android.library.view.recyclerview.BaseAdapter;
import com.alvivel.android.student.mall.model.Goods;

import java.util.List;

import ui.ViewUtils;

public class GoodsCheckAdapter extends BaseAdapter<Goods, GoodsViewHolder> {

    private OnGoodsClickListener listener;

    public GoodsCheckAdapter(List<Goods> data) {
        super(data);
    }

    @Override
    public void bindViewHolder(GoodsViewHolder holder, Goods item) {
        bindGoods(holder, item);
    }

    public void bindGoods(GoodsViewHolder holder, Goods item) {
        holder.bind(item);
    }

    @NonNull
    @Override
    public GoodsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        GoodsItemBinding binding = GoodsItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        GoodsViewHolder holder = new GoodsViewHolder(binding);
        // The handler reads the holder's position on each tap, not at creation, so it follows
        // reorders and removals.
        binding.getRoot().setOnClickListener(v -> onItemClick(holder, v));
        return holder;
    }

    private void onItemClick(GoodsViewHolder holder, View v) {
        // A holder that is being removed or is not yet laid out has NO_POSITION, and its tap is
        // dropped.
        if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) {
            return;
        }
        // ViewUtils.throttle is called with 1000 before the listener check, so it runs whether or
        // not a listener is set.
        ViewUtils.throttle(v, 1000);
        if (listener != null) {
            // The listener is read at tap time, so setListener can be called at any point.
            listener.onGoodsClick(v, (Goods) items.get(holder.getAdapterPosition()));
        }
    }

    public void setListener(OnGoodsClickListener listener) {
        this.listener = listener;
    }

    public interface OnGoodsClickListener {

        void onGoodsClick(View v, Goods goods);
    }
}
