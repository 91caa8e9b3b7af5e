/*
 * RecyclerView adapter for a goods item's specification options. Each row is a text chip that
 * GoodsInfoViewHolder styles from the bean's limit, holdings and checked state plus the adapter's
 * style. Taps go to the itemClickListener inherited from BaseAdapter, together with the row's
 * current position.
 */
package app.mall;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.databinding.GoodsSpecificationItemBinding;

import com.alvivel.android.library.view.recyclerview.BaseAdapter;
import com.alvivel.android.student.mall.model.Goods;
import com.alvivel.android.utils.Utils;
import com.anyang.android.student.R;

import java.util.List;

public class GoodsInfoAdapter extends BaseAdapter<Goods.GoodsInfosBean, GoodsInfoAdapter.GoodsInfoViewHolder> {
    /**
     * Only the value 1 changes the styling, by turning on the limit check in bindItem.
     */
    private int style;

    public GoodsInfoAdapter(List<Goods.GoodsInfosBean> data, int type) {
        super(data);
        //1限量
        style = type;
    }

    @Override
    public void bindViewHolder(GoodsInfoViewHolder holder, Goods.GoodsInfosBean item) {
        bindGoodsInfo(holder, item);
    }

    public void bindGoodsInfo(GoodsInfoViewHolder holder, Goods.GoodsInfosBean item) {
        // The style fixed in the constructor is passed on every bind, so all rows share it.
        holder.bindItem(item, style);
    }

    @NonNull
    @Override
    public GoodsInfoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        GoodsSpecificationItemBinding binding = GoodsSpecificationItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        GoodsInfoViewHolder holder = new GoodsInfoViewHolder(binding);
        binding.getRoot().setOnClickListener(v -> onItemClick(holder, v));
        return holder;
    }

    private void onItemClick(GoodsInfoViewHolder holder, View v) {
        int adapterPosition = holder.getAdapterPosition();
        // Taps on a holder without a position, as during removal, are ignored.
        if (adapterPosition == RecyclerView.NO_POSITION) {
            return;
        }
        if (this.itemClickListener != null) {
            this.itemClickListener.onItemClick(v, holder, adapterPosition);
        }
    }

    public static class GoodsInfoViewHolder extends RecyclerView.ViewHolder {

        private final GoodsSpecificationItemBinding binding;

        public GoodsInfoViewHolder(GoodsSpecificationItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        public void bindItem(Goods.GoodsInfosBean bean, int type) {
            // The limit check wins over the checked state. With style 1, limit 2 and holdings 2,
            // the chip is drawn greyed with black_alpha_20 text even if the bean is checked; with
            // holdings 1 it falls through to the checked or plain look.
            if (type == 1
                    && bean.getLimit() <= bean.getHoldings()) {
                binding.textView.setBackgroundResource(R.drawable.bg_stroke_black_10_corner_3);
                binding.textView.setTextColor(Utils.getApp().getResources().getColor(com.alvivel.android.dubbing.R.color.black_alpha_20));
            } else if (bean.isChecked()) {
                binding.textView.setBackgroundResource(R.drawable.bg_stroke_blue_corner_3);
                binding.textView.setTextColor(Utils.getApp().getResources().getColor(com.alvivel.android.commonlib.R.color.alo7_blue));
            } else {
                binding.textView.setBackgroundResource(R.drawable.bg_stroke_black_20_corner_3);
                binding.textView.setTextColor(Utils.getApp().getResources().getColor(com.alvivel.android.dubbing.R.color.black_alpha_45));
            }
            binding.textView.setText(bean.getSubName());
        }
    }
}
