/*
 * View binding for the dubbing_album_list_item layout: inflate builds the view tree, and bind
 * finds the cover ImageView and the name TextView in it, throwing if either is absent.
 */
package app.dubbing.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alvivel.android.dubbing.R;

/**
 * Binds an album item: the dubbing_album_list_item layout with a cover image and a name.
 */
public final class AlbumItemBinding implements ViewBinding {
    @NonNull
    private final View rootView;

    @NonNull
    public final ImageView albumCover;

    @NonNull
    public final TextView albumName;

    private AlbumItemBinding(@NonNull View rootView, @NonNull ImageView albumCover, @NonNull TextView albumName) {
        this.rootView = rootView;
        this.albumCover = albumCover;
        this.albumName = albumName;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static AlbumItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated unattached and added by hand afterwards; with attachToParent true, parent must
        // be non-null or addView throws.
        View root = inflater.inflate(R.layout.dubbing_album_list_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AlbumItemBinding bind(@NonNull View rootView) {
        // id tracks the lookup in progress, so the exception names the first missing view: a found
        // cover with an absent name gives album_name's resource name.
        int id = R.id.album_cover;
        // The cast throws ClassCastException if the view with this id is not an ImageView.
        ImageView albumCover = (ImageView) ViewBindings.findChildViewById(rootView, id);
        if (albumCover != null) {
            id = R.id.album_name;
            TextView albumName = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (albumName != null) {
                return new AlbumItemBinding(rootView, albumCover, albumName);
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
