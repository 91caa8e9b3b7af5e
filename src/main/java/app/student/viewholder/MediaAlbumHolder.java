/*
 * Fills an album row with its name, a rounded cover and a studying tag that marks the audio album
 * currently playing.
 */
package app.student.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvivel.android.library.view.recyclerview.BaseItemViewHolder;
import com.alvivel.android.student.model.MediaAlbum;
import com.alvivel.android.utils.Utils;
import com.anyang.android.student.R;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

import playback.AudioUtils;
import com.alvivel.android.student.util.ImageLoader;

public class MediaAlbumHolder extends BaseItemViewHolder {

    private TextView name;
    private ImageView cover;
    private TextView studyStatus;

    public MediaAlbumHolder(View itemView) {
        super(itemView);
        cover = itemView.findViewById(R.id.album_cover);
        name = itemView.findViewById(R.id.tv_album_name);
        studyStatus = itemView.findViewById(R.id.study_status);
    }

    @Override
    public void bindData(Object data) {
        bindAlbum((MediaAlbum) data);
    }

    public void bindAlbum(MediaAlbum album) {
        name.setText(album.getName());
        // The radius comes from the common corner dimension and is truncated to int before
        // RoundedCorners is built.
        ImageLoader.fromView(itemView).load(album.getIcon()).placeholder(com.alvivel.android.library.R.drawable.album_cover_holder)
                .transform(new RoundedCorners((int) Utils.getApp().getResources().getDimension(com.alvivel.android.commonlib.R.dimen.common_corner_radius))).into(cover);

        //在学习的标签
        String currentId = AudioUtils.getPlayingAlbumId();
        // The tag appears only when the album type equals AUDIO, ignoring case, and the album id
        // equals the id AudioUtils reports as playing. An audio album with a different id, or any
        // non-audio album, hides it.
        if (album.getType().equalsIgnoreCase("AUDIO") && currentId.equals(album.getId())) {
            studyStatus.setVisibility(View.VISIBLE);
        } else {
            studyStatus.setVisibility(View.GONE);
        }
    }
}
