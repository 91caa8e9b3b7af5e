/*
 * Shows a list of image URL strings as certificate pictures. Each row's root view is the ImageView
 * itself, which Glide loads with the same placeholder drawable shown while loading and on error.
 * Clicks report the item view and the current adapter position to the inherited listener.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.alvivel.android.library.view.recyclerview.BaseRecyclerAdapter;
import com.alvivel.android.library.view.recyclerview.BaseViewHolder;
import com.anyang.android.student.R;
import com.bumptech.glide.Glide;

import java.util.List;

public class TeacherCertifyAdapter extends BaseRecyclerAdapter{


  public TeacherCertifyAdapter(List data) {
    super(data);
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, Object data) {
    bindCertify(((CertifyViewHolder) holder), ((String) data));
  }

  @Override
  public CertifyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_teacher_certify, parent, false);
    CertifyViewHolder holder = new CertifyViewHolder(itemView);
    // The listener is set on itemView, so the itemView passed here and the clicked v are the same
    // view.
    itemView.setOnClickListener(v -> onItemClick(holder ,itemView,  v));
    return holder;
  }

  private void onItemClick(CertifyViewHolder holder, View itemView, View v){
    // Clicks are ignored while the holder has no adapter position.
    if (onItemClickListener != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
      onItemClickListener.onItemClick(itemView, holder, holder.getAdapterPosition());
    }
  }

  public void bindCertify(CertifyViewHolder holder, String imageUrl){
    holder.loadImage(imageUrl);
  }

  public static final class CertifyViewHolder extends BaseViewHolder {

    private final ImageView image;

    public CertifyViewHolder(View itemView) {
      super(itemView);
      // The root of item_teacher_certify must be an ImageView, or this cast throws
      // ClassCastException.
      image = (ImageView)(itemView);
    }

    @Override
    public void bind(Object item) {
      loadImage(((String) item));
    }

    public void loadImage(String url){
      // Glide.with(image) ties the request to the view's lifecycle. Loading into the same
      // ImageView replaces its previous request, so a recycled row does not end up showing an
      // older URL's picture.
      Glide.with(image)
          .load(url)
          .placeholder(R.drawable.pic_certify_holder)
          .error(R.drawable.pic_certify_holder)
          .into(image);
    }
  }
}
