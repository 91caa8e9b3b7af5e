/*
 * View holder for a feedback photo: bindPhoto casts the item to Photo and loads its uri with Glide
 * into ivPic, while the binding's ivDelete view is exposed as coverView.
 */
package ui.holder;

import android.widget.ImageView;

import com.alvivel.android.library.view.recyclerview.BaseViewHolder;
import com.bumptech.glide.Glide;
import com.huantansheng.easyphotos.models.album.entity.Photo;

import app.databinding.FeedbackImageItemBinding;

public class PhotoViewHolder extends BaseViewHolder {

    public ImageView coverView;
    public ImageView photoView;

    public PhotoViewHolder(FeedbackImageItemBinding binding) {
        super(binding.getRoot());
        this.coverView = binding.ivDelete;
        this.photoView = binding.ivPic;
    }

    @Override
    public void bind(Object object) {
        bindPhoto((Photo) object);
    }

    public void bindPhoto(Photo photo) {
        // Glide.with(view) ties the load to that view's lifecycle.
        Glide.with(photoView).load(photo.uri).into(photoView);
    }
}
