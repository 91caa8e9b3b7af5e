/*
 * Displays one audio grid cell: the constructor looks up the cover, name, read-count and mask
 * views once, and each bind call fills them from a QuavaNixVideoUnit.
 */
package app.ui.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvivel.android.quavanix.model.QuavaNixVideoUnit;
import com.alvivel.android.library.R;
import com.alvivel.android.library.view.AudioGridItem;
import com.alvivel.android.library.view.recyclerview.BindableViewHolder;
import com.bumptech.glide.Glide;

import util.NumberFormatUtil;

public class AudioGridItemHolder extends BindableViewHolder {
  private final ImageView coverImage;
  private final TextView nameText;
  private final TextView readCountText;
  private final View maskView;

  public AudioGridItemHolder(AudioGridItem itemView) {
    super(itemView);

    coverImage = itemView.findViewById(R.id.iv_audio_item_cover);
    nameText = itemView.findViewById(R.id.tv_audio_item_name);
    readCountText = itemView.findViewById(R.id.tv_audio_item_read_count);
    maskView = itemView.findViewById(R.id.mask_view);
  }

  @Override
  public void bind(Object object) {
    // object must be a QuavaNixVideoUnit; any other type throws ClassCastException.
    bindVideoUnit((QuavaNixVideoUnit) object);
  }

  public void bindVideoUnit(QuavaNixVideoUnit videoUnit) {
    // Glide ties the request to itemView and shows the placeholder drawable until the cover loads.
    Glide.with(itemView).load(videoUnit.getCover()).placeholder(R.drawable.bg_black_alpha_10).into(coverImage);

    nameText.setText(videoUnit.getName());
    readCountText.setText(NumberFormatUtil.formatCount(videoUnit.getReadingCount()));
    // Set visible on every bind, so the mask shows regardless of what a recycled holder last
    // displayed.
    maskView.setVisibility(View.VISIBLE);
  }
}
