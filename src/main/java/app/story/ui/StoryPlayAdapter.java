/*
 * Lists stories and highlights the selected one with blue titles and a Lottie play indicator; an
 * item without a URL gets a purchase icon instead of the indicator. The selection is held as an
 * index into the raw list, and each bind compares the item's id with the id at that index.
 * setSelectedPosition only stores the index, so redrawing is left to the caller. Row taps report
 * the adapter position to the registered listener.
 */
package app.story.ui;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.alvivel.android.commonlib.R;
import com.alvivel.android.student.model.MediaItem;

import java.util.List;

import ui.ViewUtils;

public class StoryPlayAdapter extends RecyclerView.Adapter {
  private List items;
  /**
   * Index into items of the highlighted story; bindItem skips all binding while it is negative.
   */
  private int selectedPosition;

  public interface OnItemClickListener {
    void onItemClick(int position);
  }

  private StoryPlayAdapter.OnItemClickListener listener;

  public StoryPlayAdapter(List items, int selectedPosition) {
    this.items = items;
    this.selectedPosition = selectedPosition;
  }

  public void bindItem(StoryPlayViewHolder holder, int position) {

    // Returns without touching the holder on a null list, a negative selection or a position past
    // the end, so such a row keeps whatever an earlier bind left.
    if (items == null || selectedPosition < 0 || position >= items.size()) {
      return;
    }
    MediaItem item = (MediaItem) items.get(position);
    holder.nameView.setText(item.getName());
    holder.subtitleView.setText(item.getShowInfo());
    // 如果是收费故事,且没有url字段,说明用户需要购买才能获得,因此需要展示购买图标
    if (TextUtils.isEmpty(item.getUrl())) {
      holder.purchaseIcon.setVisibility(View.VISIBLE);
      ViewUtils.hideAnimation(holder.playView);
    } else {
      holder.purchaseIcon.setVisibility(View.INVISIBLE);
      // 非已选择故事,则隐藏Lottie,否则显示Lottie动画
      if (!item.getId().equals(((MediaItem) items.get(selectedPosition)).getId())) {
        ViewUtils.hideAnimation(holder.playView);
      } else {
        ViewUtils.showAnimation(holder.playView);
      }
    }

    // 根据当前选择情况,改变标题/副标题颜色
    if (item.getId().equals(((MediaItem) items.get(selectedPosition)).getId())) {
      holder.nameView.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.alo7_blue));
      holder.subtitleView.setTextColor(
        ContextCompat.getColor(holder.itemView.getContext(), com.alvivel.android.dubbing.R.color.blue_alpha_55));
    } else {

      holder.nameView.setTextColor(
        ContextCompat.getColor(holder.itemView.getContext(), com.alvivel.android.dubbing.R.color.black_alpha_75));
      holder.subtitleView.setTextColor(ContextCompat.getColor(holder.itemView.getContext(),
        com.alvivel.android.library.R.color.black_alpha_35));
    }
  }

  @Override
  public StoryPlayViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // viewType is ignored; every row uses the same layout.
    return new StoryPlayViewHolder(LayoutInflater.from(parent.getContext()), parent);
  }

  public void setListener(StoryPlayAdapter.OnItemClickListener listener) {
    this.listener = listener;
  }

  /**
   * Only stores the index; no notify call is made here, so visible rows change only when they are
   * rebound.
   */
  public void setSelectedPosition(int position) {
    selectedPosition = position;
  }

  @Override
  public int getItemCount() {
    return items == null ? 0 : items.size();
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    // The cast holds because every holder this adapter binds comes from onCreateViewHolder above.
    bindItem((StoryPlayViewHolder) holder, position);
  }

  /**
   * Inner (non-static) so the click handler reads the adapter's listener at tap time, which lets
   * setListener take effect for holders that already exist.
   */
  class StoryPlayViewHolder extends RecyclerView.ViewHolder {

    TextView nameView;

    TextView subtitleView;

    ImageView purchaseIcon;

    LottieAnimationView playView;

    StoryPlayViewHolder(LayoutInflater inflater, ViewGroup parent) {
      // Inflated with attachToRoot false because RecyclerView attaches the row view itself.
      super(inflater.inflate(com.anyang.android.student.R.layout.story_play_list_item, parent, false));

      nameView = itemView.findViewById(com.anyang.android.student.R.id.tv_unit_name);
      subtitleView = itemView.findViewById(com.anyang.android.student.R.id.tv_unit_keyword);
      purchaseIcon = itemView.findViewById(com.anyang.android.student.R.id.story_require_purchase);
      playView = itemView.findViewById(com.anyang.android.student.R.id.story_play_lottie_view);

      itemView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View pView) {
          ViewUtils.preventRepeatClick(pView, 1000);
          // Read at click time; NO_POSITION means the row is being removed or its layout is
          // pending, and the tap is then dropped.
          int position = getAdapterPosition();
          if (position == RecyclerView.NO_POSITION) {
            return;
          }
          if (StoryPlayAdapter.this.listener != null) {
            StoryPlayAdapter.this.listener.onItemClick(position);
          }
        }
      });
    }
  }
}
