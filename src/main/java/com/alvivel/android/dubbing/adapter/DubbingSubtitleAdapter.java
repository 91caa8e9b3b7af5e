/*
 * Shows dubbing segments as cards in a RecyclerView, with four tap targets per card that all
 * report to the same inherited item click listener. The theme chosen at construction is passed
 * into every view holder, and a null theme becomes NORMAL. Each tap is throttled for 1000 ms. The
 * holder's current position is then resolved, and the clicked view, the holder and the segment are
 * forwarded, but only when a listener is set and the position is valid. Binding data to a row is
 * handed off to the holder's own bindSegment.
 */
package com.alvivel.android.dubbing.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.alvivel.android.dubbing.model.DubbingSegment;
import com.alvivel.android.library.view.recyclerview.BaseRecyclerAdapter;
import com.alvivel.android.library.view.recyclerview.OnItemClickListener;

import app.dubbing.holder.DubbingSegmentViewHolder;

import java.util.List;

import app.dubbing.binding.DubbingSubtitleCardItemBinding;

import ui.ViewUtils;

public class DubbingSubtitleAdapter extends BaseRecyclerAdapter {
    /**
     * Never null after either constructor. Only holders created after construction receive it,
     * since it is read in onCreateViewHolder.
     */
    private SubtitleTheme subtitleTheme;

    @Override
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        // Stores the listener in the base class field that every click handler below reads at tap
        // time, so it can be set after holders exist.
        super.setOnItemClickListener(onItemClickListener);
    }

    public DubbingSubtitleAdapter(List list) {
        // Passing null here makes the two-argument constructor fall back to SubtitleTheme.NORMAL.
        this(list, null);
    }

    public DubbingSubtitleAdapter(List list, SubtitleTheme subtitleTheme) {
        super(list);
        this.subtitleTheme = subtitleTheme != null ? subtitleTheme : SubtitleTheme.NORMAL;
    }

    @Override
    public DubbingSegmentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing false for attachToParent is required because RecyclerView attaches the row view
        // itself.
        DubbingSubtitleCardItemBinding binding = DubbingSubtitleCardItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        final DubbingSegmentViewHolder holder = new DubbingSegmentViewHolder(binding, this, subtitleTheme);
        binding.playOriginalAudio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewUtils.preventDoubleClick(v, 1000);
                // The position is read at tap time rather than captured at creation, because
                // holders are recycled across rows. It is NO_POSITION when the item was removed or
                // a layout is pending.
                int position = holder.getAdapterPosition();
                if (onItemClickListener != null && position != RecyclerView.NO_POSITION) {
                    // Every target sends the same segment, so listeners tell the play, record and
                    // playback buttons and the card apart only by the view passed in.
                    onItemClickListener.onItemClick(v, holder, (DubbingSegment) dataList.get(position));
                }
            }
        });
        // These three handlers have identical bodies and differ from the anonymous listener above
        // only in form.
        binding.recordAudio.setOnClickListener(v -> onPrimaryClick(holder, v));
        binding.playRecordAudio.setOnClickListener(v -> onSecondaryClick(holder, v));
        binding.getRoot().setOnClickListener(v -> onRootClick(holder, v));
        return holder;
    }

    private void onPrimaryClick(DubbingSegmentViewHolder holder, View view) {
        ViewUtils.preventDoubleClick(view, 1000);
        int position = holder.getAdapterPosition();
        if (onItemClickListener != null && position != RecyclerView.NO_POSITION) {
            onItemClickListener.onItemClick(view, holder, (DubbingSegment) dataList.get(position));
        }
    }

    private void onSecondaryClick(DubbingSegmentViewHolder holder, View view) {
        ViewUtils.preventDoubleClick(view, 1000);
        int position = holder.getAdapterPosition();
        if (onItemClickListener != null && position != RecyclerView.NO_POSITION) {
            onItemClickListener.onItemClick(view, holder, (DubbingSegment) dataList.get(position));
        }
    }

    private void onRootClick(DubbingSegmentViewHolder holder, View view) {
        ViewUtils.preventDoubleClick(view, 1000);
        int position = holder.getAdapterPosition();
        if (onItemClickListener != null && position != RecyclerView.NO_POSITION) {
            onItemClickListener.onItemClick(view, holder, (DubbingSegment) dataList.get(position));
        }
    }

    @Override
    public void onBindItem(RecyclerView.ViewHolder holder, Object item) {
        // Both casts assume that holders come from onCreateViewHolder and that dataList holds only
        // DubbingSegment items. Anything else throws ClassCastException.
        bindSegment((DubbingSegmentViewHolder) holder, (DubbingSegment) item);
    }

    public void bindSegment(DubbingSegmentViewHolder holder, DubbingSegment segment) {
        holder.bindSegment(segment);
    }

    /**
     * Only passed through to DubbingSegmentViewHolder; this adapter does not branch on it.
     */
    public enum SubtitleTheme {
        NORMAL, STAR_SHOW
    }
}
