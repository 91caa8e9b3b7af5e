/*
 * Abstract row type for dubbing works. Each row shows the author's avatar and name, a rounded
 * cover, the title, and a like count whose icon and color follow the liked state. Taps on the
 * avatar, cover and like count go to subclass callbacks, which decide what each tap does. The
 * holder keeps the Work from the last full bind, and a bind with payloads refreshes only the like
 * count view, so images are not reloaded.
 */
package app.find.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.alvivel.android.dubbing.model.Work;
import com.alvivel.android.student.util.ImageLoader;
import com.anyang.android.student.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import ui.ViewUtils;

public abstract class DubbingAdapter extends FindBaseAdapter {

    /**
     * Shared by every bind and rebuilt on each createViewHolder, so bindItem needs at least one
     * holder to have been created first.
     */
    private RequestOptions requestOptions;

    @Override
    public DubbingViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {

        // Inflates from the parent's context instead of using the inflater that was passed in.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.find_fragment_item_dubbing, parent, false);

        // Glide options: center-crop first, then round the corners by the common_corner_radius
        // dimension, with automatic disk caching.
        requestOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).transform(new MultiTransformation(new CenterCrop(), new RoundedCorners(
                parent.getContext().getResources().getDimensionPixelSize(com.alvivel.android.commonlib.R.dimen.common_corner_radius))));

        return new DubbingViewHolder(itemView);
    }

    @Override
    public void bind(RecyclerView.ViewHolder viewHolder, Object item) {
        bindItem((DubbingViewHolder) viewHolder, (Work) item);
    }

    @Override
    public void bindWithPayloads(RecyclerView.ViewHolder viewHolder, Object item, List payloads) {
        bindItemWithPayloads((DubbingViewHolder) viewHolder, (Work) item, payloads);
    }

    public void bindItem(DubbingViewHolder holder, Work item) {
        holder.setWork(item);
        // When there is no author, the avatar load gets an empty URL and the placeholder gets an
        // empty gender string, so neither reads through null.
        ImageLoader.with(holder.itemView.getContext()).load(item.getAuthor() != null ? item.getAuthor().getAvatarUrl() : "")
                .genderPlaceholder(item.getAuthor() != null ? item.getAuthor().getGender() : "").into(holder.userIconView);

        Glide.with(holder.coverView).load(item.getCoverUrl()).apply(requestOptions).into(holder.coverView);

        holder.userNameView.setText(item.getAuthorName());
        holder.videoNameView.setText(item.getTitle());
        holder.likeCountView.setText(item.getLikeCountText());

        // Liked works show the filled icon in orange; other works show the plain icon in the
        // black_alpha_45 color. bindItemWithPayloads repeats this branch, so change both together.
        if (item.getHasLiked()) {
            holder.likeCountView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_dianzed, 0, 0, 0);
            holder.likeCountView.setTextColor(ContextCompat.getColor(holder.likeCountView.getContext(), com.alvivel.android.dubbing.R.color.fav_orange));
        } else {
            holder.likeCountView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_dianz, 0, 0, 0);
            holder.likeCountView.setTextColor(ContextCompat.getColor(holder.likeCountView.getContext(), com.alvivel.android.dubbing.R.color.black_alpha_45));
        }
    }

    /**
     * An empty payload list means a full rebind. Any non-empty list, whatever it contains, updates
     * only the like text, icon and color. setWork is not called, so the holder keeps the Work from
     * the last full bind.
     */
    public void bindItemWithPayloads(DubbingViewHolder holder, Work item, List payloads) {
        if (payloads.isEmpty()) {
            bindItem(holder, item);
        } else {
            holder.likeCountView.setText(item.getLikeCountText());
            if (item.getHasLiked()) {
                holder.likeCountView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_dianzed, 0, 0, 0);
                holder.likeCountView.setTextColor(ContextCompat.getColor(holder.likeCountView.getContext(), com.alvivel.android.dubbing.R.color.fav_orange));
            } else {
                holder.likeCountView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_dianz, 0, 0, 0);
                holder.likeCountView.setTextColor(ContextCompat.getColor(holder.likeCountView.getContext(), com.alvivel.android.dubbing.R.color.black_alpha_45));
            }
        }
    }

    /**
     * Not static, because its click handler calls the adapter's abstract callbacks.
     */
    class DubbingViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private CircleImageView userIconView;
        private TextView userNameView;
        private ImageView coverView;
        private TextView videoNameView;
        private TextView likeCountView;
        private TextView playCountView;
        private Work work;

        private DubbingViewHolder(View itemView) {
            super(itemView);
            userIconView = (CircleImageView) itemView.findViewById(R.id.user_icon);
            userNameView = (TextView) itemView.findViewById(R.id.user_name);
            coverView = (ImageView) itemView.findViewById(R.id.video_cover);
            videoNameView = (TextView) itemView.findViewById(R.id.video_name);
            likeCountView = (TextView) itemView.findViewById(R.id.video_like_count);
            playCountView = (TextView) itemView.findViewById(R.id.video_play_count);
            userIconView.setOnClickListener(this);
            coverView.setOnClickListener(this);
            likeCountView.setOnClickListener(this);
        }

        public void setWork(Work work) {
            this.work = work;
        }

        /**
         * Dispatches by view id after calling preventRepeatClick with 1000. Only the like tap
         * checks that the holder still has an adapter position, and it then passes that position
         * along with the Work.
         */
        @Override
        public void onClick(View v) {
            ViewUtils.preventRepeatClick(v, 1000);
            int id = v.getId();
            if (id == R.id.user_icon) {
                onUserIconClick(work);
            } else if (id == R.id.video_cover) {
                onVideoCoverClick(work);
            } else if (id == R.id.video_like_count) {
                if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                    return;
                }
                onLikeClick(getAdapterPosition(), work);
            }
        }

    }

    protected abstract void onUserIconClick(Work work);

    protected abstract void onVideoCoverClick(Work work);

    protected abstract void onLikeClick(int position, Work work);

}
