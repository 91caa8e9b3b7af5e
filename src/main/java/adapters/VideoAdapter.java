package adapters;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.alvivel.android.library.R;
import com.alvivel.android.library.view.AudioGridItem;
import com.alvivel.android.library.view.recyclerview.ItemClickListener;

import java.util.List;

import app.ui.holder.AudioGridItemHolder;

/**
 * Grid of video units (QuavaNixVideoUnit), one AudioGridItem card each with cover, name and read
 * count. The list passed in is the adapter's own list: callers change it through getItems() and
 * notify the RecyclerView themselves.
 */
public class VideoAdapter extends RecyclerView.Adapter<AudioGridItemHolder> {

    /**
     * Cards for a dark background: the title is drawn in white.
     */
    private static final int STYLE_ON_DARK = 1;

    private final List<Object> items;
    private final int style;
    private ItemClickListener itemClickListener;

    public VideoAdapter(List items) {
        this(items, 0);
    }

    /**
     * @param style 0 for the default cards, 1 for cards on a dark background
     */
    @SuppressWarnings("unchecked")
    public VideoAdapter(List items, int style) {
        this.items = (List<Object>) items;
        this.style = style;
    }

    public List<Object> getItems() {
        return items;
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setItemClickListener(ItemClickListener listener) {
        setOnItemClickListener(listener);
    }

    public void clear() {
        items.clear();
    }

    public void clearData() {
        clear();
    }

    @Override
    public AudioGridItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        AudioGridItem card = new AudioGridItem(parent.getContext());
        card.setLayoutParams(new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Video units have no author or likes.
        card.setInfoVisibility(false);
        if (style == STYLE_ON_DARK) {
            card.setTextColor(R.color.white);
        }
        AudioGridItemHolder holder = new AudioGridItemHolder(card);
        card.setOnClickListener(view -> onItemClick(view, holder));
        return holder;
    }

    @Override
    public void onBindViewHolder(AudioGridItemHolder holder, int position) {
        holder.bind(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * The position is read at click time; clicks on a holder that has left the adapter are
     * dropped.
     */
    private void onItemClick(View view, AudioGridItemHolder holder) {
        int position = holder.getAdapterPosition();
        if (itemClickListener != null && position != RecyclerView.NO_POSITION) {
            itemClickListener.onItemClick(view, holder, position);
        }
    }
}
