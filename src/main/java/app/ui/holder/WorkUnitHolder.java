/*
 * Fills an AudioGridItem from a WorkUnit: bind casts the object, and bindWorkUnit pushes title,
 * author, like and cover data through the item's setters.
 */
package app.ui.holder;

import com.alvivel.android.quavanix.R;
import com.alvivel.android.quavanix.model.Author;
import com.alvivel.android.quavanix.model.WorkUnit;
import com.alvivel.android.library.view.AudioGridItem;
import com.alvivel.android.library.view.recyclerview.BindableViewHolder;

public class WorkUnitHolder extends BindableViewHolder {
  private final AudioGridItem item;

  public WorkUnitHolder(AudioGridItem itemView) {
    super(itemView);
    this.item = itemView;
  }

  @Override
  public void bind(Object object) {
    bindWorkUnit((WorkUnit) object);
  }

  public void bindWorkUnit(WorkUnit workUnit) {
    // With no work, the title is left as set by any previous bind of this recycled holder.
    if (workUnit.getWork() != null) {
      item.setTitle(workUnit.getWork().getName());
    }

    // The author is dereferenced without a check, so a WorkUnit must carry one.
    Author author = workUnit.getAuthor();
    item.loadAvatar(author.getAvatarUrl(), author.getGender());
    item.setAuthorName(author.getDisplayName());

    item.setReadCountVisibility(false);
    // The like count is narrowed to int by the cast before it is shown.
    item.setLikeCount((int) workUnit.getLikeCount());
    item.setCover(workUnit.getCover());
    item.setLikeState(
        workUnit.isLiked(),
        R.drawable.ic_center_show_liked_orange,
        R.drawable.ic_center_show_like,
        R.color.center_show_orange);
  }
}
