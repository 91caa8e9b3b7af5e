/*
 * Binds one album row: the album's name goes into a text view and its icon is loaded into the
 * cover image through the shared image loader, which is scoped to the item view.
 */
package app.dubbing.holder;

import com.alvivel.android.dubbing.R;
import com.alvivel.android.dubbing.model.Album;
import com.alvivel.android.library.view.recyclerview.BindingViewHolder;
import com.alvivel.android.utils.Utils;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

import app.dubbing.binding.DubbingAlbumListItemBinding;
import com.alvivel.android.student.util.ImageLoader;
import image.ImageRequests.ImageRequest;

public class AlbumViewHolder extends BindingViewHolder<DubbingAlbumListItemBinding> {

    public AlbumViewHolder(DubbingAlbumListItemBinding dubbingAlbumListItemBinding) {

        super(dubbingAlbumListItemBinding);
    }

    public void bindAlbum(Album album) {
        // A null album returns before any view is touched, so a recycled holder keeps whatever it
        // showed before.
        if (album == null) {
            return;
        }
        binding.albumName.setText(album.getName());
        ImageRequest<?> rb = ImageLoader.with(itemView).load(album.getIcon());
        // The same drawable serves as placeholder and error image. The memory cache is skipped
        // while the disk cache uses Glide's automatic strategy. Corners are rounded by the common
        // corner radius dimension, truncated to whole pixels by the int cast.
        rb.error(R.drawable.img_placeholder_zhuanji).placeholder(R.drawable.img_placeholder_zhuanji).dontAnimate().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).skipMemoryCache(true).transform(new RoundedCorners((int)Utils.getApp().getResources().getDimension(R.dimen.common_corner_radius))).into(binding.albumCover);
    }
}
