package home;

import com.alvivel.android.dubbing.R;
import com.alvivel.android.dubbing.model.Album;
import com.alvivel.android.library.view.recyclerview.BindingViewHolder;
import com.alvivel.android.utils.Utils;

import image.ImageLoader;

import q8.b0_2;

import app.dubbing.binding.AlbumItemBinding;

public class AlbumHolder extends BindingViewHolder {

    public AlbumHolder(AlbumItemBinding binding) {
        super(binding);
    }


    /**
     * A null album returns before any view is touched, so the holder keeps whatever it showed
     * before.
     */
    public void bindAlbum(Album item) {
        if (item == null) {
            return;
        }
        ((AlbumItemBinding) binding).albumName.setText(item.getName());

        // The corner radius is read from resources as a float and truncated to int before it is
        // passed on.
        ImageLoader.with(itemView)
                .load(item.getIcon())
                .k(R.drawable.img_placeholder_zhuanji)
                .X(R.drawable.img_placeholder_zhuanji)
                .O0()
                .g(j8.a_2.e)
                .h0(true)
                .k0(new b0_2((int) Utils.getApp().getResources().getDimension(R.dimen.common_corner_radius)))
                .into(((AlbumItemBinding) binding).albumCover);

    }
}
