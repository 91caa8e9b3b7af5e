/*
 * Shows videos followed by pictures in one grid, each cell a rounded, center-cropped image, with
 * video cells also showing a duration. updateUI copies the given lists into two internal lists
 * that the private adapter reads by position: positions below the video count are videos, and the
 * rest are pictures offset by that count. Clicks are routed the same way to an optional video or
 * photo listener. The layout manager, spacing and adapter are set once from styled attributes in
 * initLayout. The public setAdapter and setLayoutManager overrides only log a warning, and
 * setHasFixedSize always passes false.
 */
package com.alvivel.android.student.customtask.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alvivel.android.library.view.recyclerview.GridSpacingDecoration;
import com.alvivel.android.student.model.PictureRes;
import com.alvivel.android.student.model.VideoRes;
import com.anyang.android.student.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

import collection.CollectionUtils;
import util.DateUtils2;

import ui.ViewUtils;

/**
 * Grid of video covers followed by pictures.
 */
public class VideoImageGridLayout extends RecyclerView {
    /**
     * Both lists are owned by this view and refilled in place by updateUI. Adapter positions index
     * the video list first and then the picture list.
     */
    protected List<VideoRes> videoList = new ArrayList<>();
    protected List<PictureRes> pictureList = new ArrayList<>();

    protected GridAdapter gridAdapter;
    protected OnVideoClickListener videoClickListener;
    protected OnPhotoClickListener photoClickListener;

    private class GridAdapter extends RecyclerView.Adapter<GridViewHolder> {
        @NonNull
        @Override
        public GridViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // attachToRoot is false because the RecyclerView attaches item views itself.
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_task_grid_item, parent, false);

            final GridViewHolder viewHolder = new GridViewHolder(itemView);
            // The click listener is set once per holder and reads the adapter position at click
            // time, so it stays correct after the holder is rebound to another item.
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewUtils.preventDoubleClick(v, 1000);
                    int position = viewHolder.getAdapterPosition();
                    // NO_POSITION means the holder no longer maps to an item, for example while it
                    // is being removed, so the click is ignored.
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }

                    // With 2 videos and 3 pictures, position 1 opens video 1, and position 4 opens
                    // picture 4 - 2 = 2.
                    if (position < videoList.size()) {
                        if (videoClickListener != null) {
                            videoClickListener.onVideoClick(VideoImageGridLayout.this, videoList.get(position));
                        }
                    } else {
                        if (photoClickListener != null) {
                            photoClickListener.onPhotoClick(VideoImageGridLayout.this, pictureList.get(position - videoList.size()));
                        }
                    }
                }
            });

            return viewHolder;
        }

        @Override
        public void onBindViewHolder(GridViewHolder holder, int position) {
            // A fresh options object is built on every bind because the picture branch adds a
            // placeholder to it in place; building it here keeps video cells without a
            // placeholder.
            RequestOptions options = new RequestOptions()
                    .centerCrop()
                    .transform(new MultiTransformation(new CenterCrop(),
                            new RoundedCorners(getResources().getDimensionPixelSize(com.alvivel.android.dubbing.R.dimen.dp_10))))
                    .diskCacheStrategy(DiskCacheStrategy.ALL);

            if (position < videoList.size()) {
                VideoRes videoRes = videoList.get(position);

                Glide.with(holder.coverImage)
                        .load(videoRes.getCover())
                        .apply(options)
                        .into(holder.coverImage);

                // The raw duration is divided by 1000 before formatting, so a value of 65000 is
                // passed as 65.
                holder.durationText.setText(DateUtils2.formatDuration(videoRes.getDuration() / 1000));

                // Visibility is set in both branches because a recycled holder can move between
                // video and picture cells.
                holder.infoGroup.setVisibility(VISIBLE);
            } else {
                // Only picture cells get a placeholder and error image; video covers show neither.
                options.placeholder(R.drawable.custom_task_grid_image_place_holder)
                        .error(R.drawable.custom_task_grid_image_place_holder);

                PictureRes pictureRes = pictureList.get(position - videoList.size());

                Glide.with(holder.coverImage)
                        .load(pictureRes.getUrl())
                        .apply(options)
                        .into(holder.coverImage);

                holder.infoGroup.setVisibility(GONE);
            }
        }

        @Override
        public int getItemCount() {
            // The count is the sum of both lists, which matches how positions are split in bind
            // and click handling.
            return videoList.size() + pictureList.size();
        }
    }

    private static class GridViewHolder extends RecyclerView.ViewHolder {
        ImageView coverImage;
        Group infoGroup;
        TextView durationText;
        public GridViewHolder(View itemView) {
            super(itemView);
            coverImage = itemView.findViewById(R.id.content_image);
            durationText = itemView.findViewById(R.id.video_duration);
            infoGroup = itemView.findViewById(R.id.video_info_group);
        }
    }

    public interface OnVideoClickListener {
        void onVideoClick(@NonNull VideoImageGridLayout gridLayout, VideoRes videoRes);
    }

    public interface OnPhotoClickListener {
        void onPhotoClick(@NonNull VideoImageGridLayout gridLayout, PictureRes pictureRes);
    }

    public VideoImageGridLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoImageGridLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initLayout(attrs);
    }

    protected void initLayout(AttributeSet attrs) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.VideoImageGridLayout);

        // Attributes are read by index 0 and 1 of the styleable array, which are the first and
        // second attributes in its declared order. The defaults are 3 columns and dp_16 spacing.
        int spanCount = typedArray.getInt(0, 3);
        int spacing = typedArray.getDimensionPixelSize(1, getResources().getDimensionPixelSize(com.alvivel.android.dubbing.R.dimen.dp_16));

        // The TypedArray is recycled as soon as both values are read, and it is not used
        // afterwards.
        typedArray.recycle();

        // Goes through super because this class's own setLayoutManager and setAdapter overrides
        // ignore their arguments.
        super.setLayoutManager(new GridLayoutManager(getContext(), spanCount));
        // The decoration gets the same span count as the layout manager so that its spacing lines
        // up with the columns.
        addItemDecoration(new GridSpacingDecoration(spanCount, spacing, false, 0));

        gridAdapter = new GridAdapter();
        super.setAdapter(gridAdapter);
    }

    public void setVideoClickListener(OnVideoClickListener videoClickListener) {
        this.videoClickListener = videoClickListener;
    }

    public void setPhotoClickListener(OnPhotoClickListener photoClickListener) {
        this.photoClickListener = photoClickListener;
    }

    /**
     * The adapter is managed internally; external calls are ignored.
     */
    @Override
    public void setAdapter(Adapter adapter) {
        Log.w(getClass().getSimpleName(), "Do not call setAdapter on this class, use updateUI instead");
    }

    /**
     * The layout manager is managed internally; external calls are ignored.
     */
    @Override
    public void setLayoutManager(LayoutManager layout) {
        Log.w(getClass().getSimpleName(), "Do not call setLayoutManager on this class, use updateUI instead");
    }

    @Override
    public void setHasFixedSize(boolean hasFixedSize) {
        // Fixed size stays off whatever the argument, so the view re-measures when updateUI
        // changes the number of items.
        super.setHasFixedSize(false);
    }

    /**
     * 更新 RecyclerView 的列表，以及展示状态
     */
    public void updateUI(@Nullable List<VideoRes> videoResList, @Nullable List<PictureRes> pictureResList) {
        // The caller's lists are copied, so later changes to them do not reach the grid until
        // updateUI runs again. A null or empty argument just leaves its list cleared.
        videoList.clear();
        if (CollectionUtils.isNotEmpty(videoResList)) {
            videoList.addAll(videoResList);
        }
        pictureList.clear();
        if (CollectionUtils.isNotEmpty(pictureResList)) {
            pictureList.addAll(pictureResList);
        }

        // Both branches refresh the adapter. The grid hides itself only when both lists are empty,
        // so a grid that has at least one video or picture is always visible.
        if (videoList.size() == 0 && pictureList.size() == 0) {
            gridAdapter.notifyDataSetChanged();
            setVisibility(GONE);
        } else {
            gridAdapter.notifyDataSetChanged();
            setVisibility(VISIBLE);
        }
    }
}
