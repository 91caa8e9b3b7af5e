/*
 * Binds Category rows into the CourseViewHolder, showing the study button and hiding the first
 * line, arrow and count views. Each setData rebuilds a list of the category id of every main
 * course. The course total written for a category is its course count minus how many of those main
 * courses point at it. The last-learned category id in preferences hides the learning card for
 * that category.
 */
package app.adapter;

import android.graphics.Bitmap;

import androidx.recyclerview.widget.RecyclerView;

import com.alvivel.android.student.App;
import com.alvivel.android.student.model.Category;
import com.alvivel.android.student.model.CourseBook;
import com.alvivel.android.student.util.ImageLoader;
import com.anyang.android.student.R;

import java.util.ArrayList;
import java.util.List;

import prefs.PrefsUtil;

import ui.ViewUtils;

public class CategoryAdapter extends CourseListAdapter {

  /**
   * Holds one entry per main course that has a category, so ids repeat, and a category listed
   * twice is subtracted twice.
   */
  protected List categoryIds = new ArrayList();

  @Override
  public void bindItem(RecyclerView.ViewHolder holder, Object item) {
    bindCategory((CourseViewHolder) holder, (Category) item);
  }

  // Subtracts the main courses that belong to this category from its course count.
  private int adjustCourseNumber(int originalCount, String id) {
    // Example: a category with course count 10 that appears twice in categoryIds yields 10 - 2 =
    // 8.
    int minusCount = 0;
    for (Object item : categoryIds) {
      String it = (String) item;
      if (id.equals(it)) {
        minusCount++;
      }
    }

    return originalCount - minusCount;
  }

  private void collectMainCategoryIds() {
    List<CourseBook> mainCourses = CourseBook.getMainCourses();
    for (CourseBook item : mainCourses) {
      Category category = item.getCategory();
      if (category != null) {
        categoryIds.add(category.getId());
      }
    }
  }

  @Override
  public void setData(List data) {
    // The id list is rebuilt on every data change. Until setData first runs the list is empty, so
    // nothing is subtracted.
    super.setData(data);
    categoryIds.clear();
    collectMainCategoryIds();
  }

  public void bindCategory(CourseViewHolder holder, Category category) {

    if (category == null) return;

    ViewUtils.hide(holder.firstLineView);
    ViewUtils.hide(holder.arrowIcon);
    ViewUtils.hide(holder.countView);

    ViewUtils.show(holder.studyButton);

    ImageLoader.loadImageWithConfigSized(
        category.getIcon(),
        holder.coverView,
        Bitmap.Config.ARGB_8888,
        R.drawable.pic_empty_book,
        R.drawable.pic_empty_book);
    holder.nameView.setText(category.getName());
    // total_x is formatted with the adjusted count, not the raw course number.
    holder.countView.setText(
        App.getAppContext()
            .getString(R.string.total_x, adjustCourseNumber(category.getCourseNumber(), category.getId())));

    if (category.getId().equals(PrefsUtil.getString("key_last_learn_category", ""))) {
      ViewUtils.hide(holder.learningCardView);
    } else {
      ViewUtils.setVisible(holder.learningCardView);
    }
  }
}
