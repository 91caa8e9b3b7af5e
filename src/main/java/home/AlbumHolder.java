/*
 * Binds an album's name and rounded cover into a data-binding row, loading the cover through
 * ImageLoader with one placeholder image for both loading and errors.
 */
package home;

import com.alvivel.android.dubbing.R;
import com.alvivel.android.dubbing.model.Album;
import com.alvivel.android.library.view.recyclerview.BindingViewHolder;
import com.alvivel.android.utils.Utils;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

import com.alvivel.android.student.util.ImageLoader;

import app.dubbing.binding.AlbumItemBinding;

public class AlbumHolder extends BindingViewHolder {

    public AlbumHolder(AlbumItemBinding binding) {
        super(binding);
    }


    public void bindAlbum(Album item) {
        // Nothing is bound for a null album.
        if (item == null) {
            return;
        }
        ((AlbumItemBinding) binding).albumName.setText(item.getName());

        // The cover skips the memory cache and uses automatic disk caching; the corner radius is
        // cast from a float dimension to int, so 8.7px becomes 8.
        ImageLoader.with(itemView)
                .load(item.getIcon())
                .error(R.drawable.img_placeholder_zhuanji)
                .placeholder(R.drawable.img_placeholder_zhuanji)
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .skipMemoryCache(true)
                .transform(new RoundedCorners((int) Utils.getApp().getResources().getDimension(R.dimen.common_corner_radius)))
                .into(((AlbumItemBinding) binding).albumCover);

    }
}
