/*
 * Lists Lesson entries in the item_common_task_wrapper layout through LessonHolder. onLessonClick
 * drops clicks on rows without an adapter position. It then debounces the clicked view for 1000 ms
 * and reports the position to itemClickListener.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.alvivel.android.library.view.recyclerview.BaseRecyclerAdapter;
import com.alvivel.android.student.model.Lesson;
import com.anyang.android.student.R;

import app.student.viewholder.LessonHolder;

import java.util.List;

import ui.ViewUtils;

public class LessonAdapter2 extends BaseRecyclerAdapter {

  public LessonAdapter2(List items) {
    super(items);
  }

  private void onLessonClick(LessonHolder holder, View view) {
    int position = holder.getAdapterPosition();
    // Checking the position first means a stale click during removal neither fires nor throttles
    // the view.
    if (position == RecyclerView.NO_POSITION) {
      return;
    }

    ViewUtils.debounceClick(view, 1000);
    if (itemClickListener != null) {
      itemClickListener.onItemClick(view, holder, position);
    }
  }

  @Override
  public void bindItem(RecyclerView.ViewHolder holder, Object item) {
    bindLesson((LessonHolder) holder, (Lesson) item);
  }

  public void bindLesson(LessonHolder holder, Lesson lesson) {
    holder.bindLesson(lesson);
  }

  @Override
  public LessonHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_common_task_wrapper, parent, false);
    final LessonHolder holder = new LessonHolder(view);
    // The lambda captures the holder, so the position is taken at click time.
    view.setOnClickListener(v -> onLessonClick(holder, v));
    return holder;
  }
}
