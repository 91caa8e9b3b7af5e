/*
 * A RecyclerView adapter that shows LabelItem entries in StatusTextHolder views built from an
 * inflated label binding. Binding hands each item to the holder's bindStatus. A click handler
 * attached once per created holder reports the clicked view, the holder and the item at the
 * holder's current position to the listener.
 */
package app.album;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.dubbing.binding.LabelItemBinding;

import com.alvivel.android.library.view.recyclerview.BaseRecyclerAdapter;

import home.StatusTextHolder;

import java.util.List;

import label.LabelItem;

public class DubbingItemAdapter extends BaseRecyclerAdapter {
    public DubbingItemAdapter(List items) {
        super(items);
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder viewHolder, Object item) {
        // Items must be LabelItem instances, or the cast throws.
        bindItem((StatusTextHolder) viewHolder, (LabelItem) item);
    }

    public void bindItem(StatusTextHolder holder, LabelItem labelItem) {
        holder.bindStatus(labelItem);
    }

    @Override
    public StatusTextHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LabelItemBinding binding = LabelItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        final StatusTextHolder holder = new StatusTextHolder(binding);
        binding.getRoot().setOnClickListener(v -> DubbingItemAdapter.this.onItemClick(holder, binding, v));
        return holder;
    }

    private void onItemClick(StatusTextHolder holder, LabelItemBinding binding, View view) {
        // A position of NO_POSITION means the holder is being removed or rebound, so the click is
        // ignored. Clicks are not throttled here, unlike in the album list.
        if (holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
            if (listener != null) {
                listener.onItemClick(binding.getRoot(), holder, (LabelItem) items.get(holder.getAdapterPosition()));
            }
        }
    }
}
