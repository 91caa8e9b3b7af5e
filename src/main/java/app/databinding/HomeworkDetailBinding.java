/*
 * Collects typed references to fourteen child views of R.layout.activity_homework_detail, plus a
 * nested UserRankCardBinding for the view found at user_rank_card. inflate builds the tree and
 * calls bind, which looks IDs up in a fixed order and hands the user_rank_card view to
 * UserRankCardBinding.bind before the outer binding is built. The private constructor runs only
 * after every lookup succeeds, and the first miss throws a NullPointerException naming its ID.
 * getRoot returns the root cast to ScrollView.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alvivel.android.student.view.ExpandableTextView;
import com.alvivel.android.student.view.IconTextCard;
import com.anyang.android.student.R;

import de.hdodenhof.circleimageview.CircleImageView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class HomeworkDetailBinding implements ViewBinding {
  /**
   * Private; getRoot returns it typed as ScrollView.
   */
  @NonNull
  private final ScrollView rootView;

  /**
   * Typed as plain View because bind takes it without a cast, so any view class under this ID is
   * accepted.
   */
  @NonNull
  public final View homeworkDivider;

  @NonNull
  public final IconTextCard mapCard;

  @NonNull
  public final RelativeLayout mapRoot;

  @NonNull
  public final ImageView mapState;

  @NonNull
  public final IconTextCard oralPracticeCard;

  @NonNull
  public final RelativeLayout oralPracticeRoot;

  @NonNull
  public final ImageView oralPracticeState;

  @NonNull
  public final LinearLayout unitRoot;

  @NonNull
  public final LinearLayout lessonDetailRoot;

  @NonNull
  public final ExpandableTextView lessonName;

  @NonNull
  public final CircleImageView teacherIcon;

  @NonNull
  public final TextView teacherName;

  @NonNull
  public final TextView timeView;

  @NonNull
  public final TextView outOfDate;

  /**
   * A nested binding rather than a view: bind finds the view at user_rank_card and wraps it with
   * UserRankCardBinding.bind.
   */
  @NonNull
  public final UserRankCardBinding userRankCard;

  /**
   * Only bind calls this, with every view argument null-checked. Several parameters share a type
   * (two IconTextCard, two RelativeLayout, two ImageView, two LinearLayout, three TextView), so a
   * reordered call would still compile and swap views.
   */
  private HomeworkDetailBinding(@NonNull ScrollView rootView, @NonNull View homeworkDivider,
      @NonNull IconTextCard mapCard, @NonNull RelativeLayout mapRoot, @NonNull ImageView mapState,
      @NonNull IconTextCard oralPracticeCard, @NonNull RelativeLayout oralPracticeRoot,
      @NonNull ImageView oralPracticeState, @NonNull LinearLayout unitRoot,
      @NonNull LinearLayout lessonDetailRoot, @NonNull ExpandableTextView lessonName,
      @NonNull CircleImageView teacherIcon, @NonNull TextView teacherName,
      @NonNull TextView timeView, @NonNull TextView outOfDate,
      @NonNull UserRankCardBinding userRankCard) {
    this.rootView = rootView;
    this.homeworkDivider = homeworkDivider;
    this.mapCard = mapCard;
    this.mapRoot = mapRoot;
    this.mapState = mapState;
    this.oralPracticeCard = oralPracticeCard;
    this.oralPracticeRoot = oralPracticeRoot;
    this.oralPracticeState = oralPracticeState;
    this.unitRoot = unitRoot;
    this.lessonDetailRoot = lessonDetailRoot;
    this.lessonName = lessonName;
    this.teacherIcon = teacherIcon;
    this.teacherName = teacherName;
    this.timeView = timeView;
    this.outOfDate = outOfDate;
    this.userRankCard = userRankCard;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static HomeworkDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and attach off.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HomeworkDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is forced off so the inflater returns the layout's root itself, which bind casts to
    // ScrollView. The parent only informs layout params.
    View root = inflater.inflate(R.layout.activity_homework_detail, parent, false);
    // A true flag with a null parent throws NullPointerException here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomeworkDetailBinding bind(@NonNull View rootView) {
    // Stops at the first required view that is missing and reports its ID.
    int id;
    // id tracks the ID being tried, so a break leaves it naming the first absent view. For
    // example, with lesson_name and time_view both missing, lesson_name is reported because it is
    // checked earlier.
    missingId: {
      id = R.id.homework_detail_divider;
      View homeworkDivider = ViewBindings.findChildViewById(rootView, id);
      if (homeworkDivider == null) {
        break missingId;
      }

      id = R.id.homework_detail_map_card;
      IconTextCard mapCard = (IconTextCard) ViewBindings.findChildViewById(rootView, id);
      if (mapCard == null) {
        break missingId;
      }

      id = R.id.homework_detail_map_root;
      RelativeLayout mapRoot = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (mapRoot == null) {
        break missingId;
      }

      id = R.id.homework_detail_map_state;
      ImageView mapState = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (mapState == null) {
        break missingId;
      }

      id = R.id.homework_detail_oral_practice;
      IconTextCard oralPracticeCard = (IconTextCard) ViewBindings.findChildViewById(rootView, id);
      if (oralPracticeCard == null) {
        break missingId;
      }

      id = R.id.homework_detail_oral_practice_root;
      RelativeLayout oralPracticeRoot = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (oralPracticeRoot == null) {
        break missingId;
      }

      id = R.id.homework_detail_oral_practice_state;
      ImageView oralPracticeState = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (oralPracticeState == null) {
        break missingId;
      }

      id = R.id.homework_detail_unit_root;
      LinearLayout unitRoot = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (unitRoot == null) {
        break missingId;
      }

      id = R.id.lesson_detail_root;
      LinearLayout lessonDetailRoot = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (lessonDetailRoot == null) {
        break missingId;
      }

      id = R.id.lesson_name;
      ExpandableTextView lessonName = (ExpandableTextView) ViewBindings.findChildViewById(rootView, id);
      if (lessonName == null) {
        break missingId;
      }

      id = R.id.teacher_icon;
      CircleImageView teacherIcon = (CircleImageView) ViewBindings.findChildViewById(rootView, id);
      if (teacherIcon == null) {
        break missingId;
      }

      id = R.id.teacher_name_view;
      TextView teacherName = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (teacherName == null) {
        break missingId;
      }

      id = R.id.time_view;
      TextView timeView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (timeView == null) {
        break missingId;
      }

      id = R.id.tv_out_of_date;
      TextView outOfDate = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (outOfDate == null) {
        break missingId;
      }

      id = R.id.user_rank_card;
      // Looked up as a plain View first, so a missing view here fails with user_rank_card's own ID
      // before UserRankCardBinding.bind is reached.
      View alo7UserRankCard = ViewBindings.findChildViewById(rootView, id);
      if (alo7UserRankCard == null) {
        break missingId;
      }
      // This call runs before the outer constructor, so any exception from
      // UserRankCardBinding.bind leaves no HomeworkDetailBinding built.
      UserRankCardBinding userRankCard = UserRankCardBinding.bind(alo7UserRankCard);

      // Reached only once all fifteen lookups and the nested bind have succeeded; the cast throws
      // ClassCastException if the root is not a ScrollView.
      return new HomeworkDetailBinding((ScrollView) rootView, homeworkDivider, mapCard, mapRoot,
          mapState, oralPracticeCard, oralPracticeRoot, oralPracticeState, unitRoot, lessonDetailRoot,
          lessonName, teacherIcon, teacherName, timeView, outOfDate, userRankCard);
    }
    // Converts the integer ID into its package:id/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
