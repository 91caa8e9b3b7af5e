/*
 * Shows LearningCourse items in ItemCourseLayout views that are built in code rather than
 * inflated. The cornerless flag picks the clickable background when each holder is created. The
 * animationEnabled flag fades a row in when it is bound at a position beyond the furthest one
 * animated so far. A click on a row hands the LearningCourse at the holder's current position to
 * clickListener.
 */
package app.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.alvivel.android.library.view.recyclerview.BaseRecyclerAdapter;
import com.alvivel.android.student.model.LearningCourse;
import com.alvivel.android.student.view.ItemCourseLayout;
import com.anyang.android.student.R;

import java.util.List;

public class LearningCourseAdapter extends BaseRecyclerAdapter {

  /**
   * This flag is read only in onCreateViewHolder, so it must be set before rows are created to
   * affect them.
   */
  private boolean cornerless = false;

  private boolean animationEnabled = false;

  /**
   * Holds the highest position that has faded in, and -1 means none has yet.
   */
  private int lastAnimatedPosition = -1;

  public LearningCourseAdapter(List items) {
    super(items);
  }

  @Override
  public void bindItem(RecyclerView.ViewHolder holder, Object item) {
    bindCourse((LearningCourseViewHolder) holder, (LearningCourse) item);
  }

  public void bindCourse(LearningCourseViewHolder holder, LearningCourse item) {
    holder.bind(item);
  }

  @Override
  public LearningCourseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    ItemCourseLayout courseLayout = new ItemCourseLayout(parent.getContext());
    int bgResId = cornerless ? R.drawable.default_clickable_bg_no_corner : R.drawable.default_clickable_bg;
    courseLayout.setBackgroundResource(bgResId);
    final LearningCourseViewHolder holder = new LearningCourseViewHolder(courseLayout);
    courseLayout.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            int position = holder.getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
              return;
            }
            if (clickListener != null) {
              // The item object is passed to the listener, not its position.
              clickListener.onItemClick(v, holder, (LearningCourse) items.get(position));
            }
          }
        });

    return holder;
  }

  public void setCornerless(boolean cornerless) {
    this.cornerless = cornerless;
  }

  public void setAnimationEnabled(boolean animationEnabled) {
    this.animationEnabled = animationEnabled;
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    super.onBindViewHolder(holder, position);
    // Example: after positions 0 to 5 have faded in, rebinding position 3 on a scroll back shows
    // it at once, while position 6 fades in. The value is never lowered here, so rows bound again
    // at positions already passed do not fade.
    if (animationEnabled && position > lastAnimatedPosition) {
      lastAnimatedPosition = position;
      // The row starts fully transparent and animates to opaque over 300 ms.
      holder.itemView.setAlpha(0f);
      holder.itemView.animate().alpha(1f).setDuration(300).start();
    }
  }

  public static class LearningCourseViewHolder extends RecyclerView.ViewHolder {

    /**
     * This is the same view as itemView, typed so that bind can call setData on it.
     */
    ItemCourseLayout courseLayout;

    public LearningCourseViewHolder(ItemCourseLayout itemView) {
      super(itemView);
      courseLayout = itemView;
    }

    public void bind(LearningCourse item) {
      courseLayout.setData(item);
    }
  }
}
