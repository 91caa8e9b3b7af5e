/*
 * Banner adapter for the photo preview. Each page inflates item_banner, loads the photo's URI into
 * its image with Glide, fitted inside the page, and sends a tap on the page to the back listener.
 */
package app.adapter;

import android.view.View;
import android.widget.ImageView;

import com.alvivel.android.student.model.PreviewPhoto;
import com.anyang.android.student.R;
import com.bumptech.glide.Glide;
import com.zhpan.bannerview.BaseBannerAdapter;
import com.zhpan.bannerview.BaseViewHolder;

/**
 * Pages of the photo preview: each photo fitted to the page; tapping a photo goes back.
 */
public class PreviewPhotoAdapter extends BaseBannerAdapter<PreviewPhoto> {

    private View.OnClickListener onBackClickListener;

    public void setOnBackClickListener(View.OnClickListener listener) {
        this.onBackClickListener = listener;
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.item_banner;
    }

    @Override
    protected void bindData(BaseViewHolder<PreviewPhoto> holder, PreviewPhoto data, int position, int pageSize) {
        ImageView imageView = holder.findViewById(R.id.iv_banner);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // A null item loads null, so the image is cleared instead of keeping a recycled page's
        // photo.
        Glide.with(imageView).load(data == null ? null : data.getPhotoUri()).into(imageView);
        // The click listener is set on every bind, and the back listener field is read at tap
        // time, so a back listener set after binding still works.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onBackClickListener != null) {
                    onBackClickListener.onClick(v);
                }
            }
        });
    }
}
