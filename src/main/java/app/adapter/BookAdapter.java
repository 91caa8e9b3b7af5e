/*
 * Binds a CourseBook into the CourseViewHolder used by CourseListAdapter. It loads the cover,
 * writes the name and sets the visibility of each part of the row. The visa check decides whether
 * the check badge and its background show. A stored per-course boolean picks the study button's
 * label and colors. The last-learned course ids stored in preferences decide whether the learning
 * card is hidden.
 */
package app.adapter;

import android.graphics.Bitmap;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.alvivel.android.student.App;
import com.alvivel.android.student.model.CourseBook;
import com.alvivel.android.student.model.util.VisaUtil;
import com.alvivel.android.student.util.ImageLoader;
import com.anyang.android.student.R;

import java.util.List;

import prefs.PrefsUtil;

import ui.ViewUtils;

public class BookAdapter extends CourseListAdapter {

  public BookAdapter(List items) {
    super(items);
  }

  @Override
  public void bindItem(RecyclerView.ViewHolder holder, Object item) {
    // The cast assumes every item in this adapter's list is a CourseBook.
    bindCourse((CourseViewHolder) holder, (CourseBook) item);
  }

  public void bindCourse(CourseViewHolder holder, CourseBook courseBook) {

    if (courseBook == null) {
      return;
    }

    ImageLoader.loadImageWithConfigSized(
        courseBook.getIcon(),
        holder.coverView,
        Bitmap.Config.ARGB_8888,
        R.drawable.pic_empty_book,
        R.drawable.pic_empty_book);
    // A single line with an end ellipsis keeps long course names from making the row taller.
    holder.nameView.setLines(1);
    holder.nameView.setEllipsize(TextUtils.TruncateAt.END);
    holder.nameView.setText(courseBook.getName());

    // Holders are reused, so each bind sets these visibilities itself and a previous item's state
    // does not carry over.
    ViewUtils.show(holder.firstLineView);
    ViewUtils.show(holder.arrowIcon);
    ViewUtils.show(holder.countView);
    ViewUtils.hide(holder.studyButton);

    // With a visa, the check icon is shown. Without one, the icon is cleared (resource 0) and
    // hidden.
    if (VisaUtil.isUserHasVisa(courseBook)) {
      ViewUtils.show(holder.transBkgView);
      holder.visaIcon.setImageResource(R.drawable.ic_v);
      ViewUtils.show(holder.visaIcon);
    } else {
      ViewUtils.hide(holder.transBkgView);
      holder.visaIcon.setImageResource(0);
      ViewUtils.hide(holder.visaIcon);
    }

    // The flag is read with the course id as the key and false as the default. True gives the
    // "continue" label with the small button background and white text. False gives the "begin"
    // label with the auxiliary background and blue text.
    if (PrefsUtil.getBoolean(courseBook.getId(), false)) {
      holder.studyButton.setBackgroundResource(com.alvivel.android.dubbing.R.drawable.btn_small_bg);
      holder.studyButton.setText(App.getAppContext().getString(R.string.continue_learn));
      holder.studyButton.setTextColor(
          ContextCompat.getColor(App.getAppContext(), com.alvivel.android.utils.R.color.white));
    } else {
      holder.studyButton.setBackgroundResource(R.drawable.auxiliary_btn_bg);
      holder.studyButton.setText(App.getAppContext().getString(R.string.begin_learn));
      holder.studyButton.setTextColor(
          ContextCompat.getColor(
              App.getAppContext(), com.alvivel.android.commonlib.R.color.alo7_blue));
    }

    // The card is hidden when this course matches either the last self-study course or the last
    // main course stored in preferences, and is made visible for every other course.
    if (courseBook.getId()
            .equals(PrefsUtil.getString("key_last_learn_self_course", ""))
        || courseBook.getId()
            .equals(PrefsUtil.getString("key_last_learn_main_course", ""))) {
      ViewUtils.hide(holder.learningCardView);
    } else {
      ViewUtils.setVisible(holder.learningCardView);
    }
  }
}
