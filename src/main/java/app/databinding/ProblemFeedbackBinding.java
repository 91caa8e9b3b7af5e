/*
 * Binds the activity_problem_feedback form, whose root is a NestedScrollView, to nine typed
 * fields: a submit button, a phone EditText, an Alo7TextBox, a picture RecyclerView, time-picker
 * views and several labels. inflate creates the tree and forwards the root to bind. bind resolves
 * each child by id in declaration order and builds the binding only when none is missing. The
 * binding only holds the views; reading input and handling submit are left to its callers.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alvivel.android.student.view.Alo7TextBox;
import com.alvivel.android.student.view.TextItemView;
import com.anyang.android.student.R;

/**
 * Each public field is fixed at construction and non-null, because bind never passes a null view
 * to the constructor.
 */
public final class ProblemFeedbackBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final Button btnSubmit;

  @NonNull
  public final EditText etPhone;

  @NonNull
  public final TextItemView itemTime;

  @NonNull
  public final RelativeLayout rlTimePicker;

  @NonNull
  public final RecyclerView rvPicture;

  @NonNull
  public final Alo7TextBox tbEdit;

  @NonNull
  public final TextView tvPicCount;

  @NonNull
  public final TextView tvQuestionDescribe;

  @NonNull
  public final TextView tvTime;

  /**
   * Reached only from bind once every lookup succeeded, so it stores the arguments without checks.
   */
  private ProblemFeedbackBinding(@NonNull NestedScrollView rootView, @NonNull Button btnSubmit,
      @NonNull EditText etPhone, @NonNull TextItemView itemTime,
      @NonNull RelativeLayout rlTimePicker, @NonNull RecyclerView rvPicture,
      @NonNull Alo7TextBox tbEdit, @NonNull TextView tvPicCount,
      @NonNull TextView tvQuestionDescribe, @NonNull TextView tvTime) {
    this.rootView = rootView;
    this.btnSubmit = btnSubmit;
    this.etPhone = etPhone;
    this.itemTime = itemTime;
    this.rlTimePicker = rlTimePicker;
    this.rvPicture = rvPicture;
    this.tbEdit = tbEdit;
    this.tvPicCount = tvPicCount;
    this.tvQuestionDescribe = tvQuestionDescribe;
    this.tvTime = tvTime;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ProblemFeedbackBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form with no parent; the root gets layout params only when the caller adds it to
    // a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProblemFeedbackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false here even when attachToParent is true, so the inflater returns the scroll
    // view and not the parent; a null parent with attachToParent true throws NullPointerException
    // on the next line.
    View root = inflater.inflate(R.layout.activity_problem_feedback, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProblemFeedbackBinding bind(@NonNull View rootView) {
    int id;
    // Nine lookups run in sequence. The first null result breaks out to the throw after the block,
    // so later views are not searched.
    missingId: {
      id = R.id.btn_submit;
      Button btnSubmit = (Button) ViewBindings.findChildViewById(rootView, R.id.btn_submit);
      if (btnSubmit == null) {
        break missingId;
      }

      id = R.id.et_phone;
      // Cast to EditText, so a different view type under et_phone ends binding with
      // ClassCastException rather than the missing-view message.
      EditText etPhone = (EditText) ViewBindings.findChildViewById(rootView, R.id.et_phone);
      if (etPhone == null) {
        break missingId;
      }

      id = R.id.item_time;
      TextItemView itemTime = (TextItemView) ViewBindings.findChildViewById(rootView, R.id.item_time);
      if (itemTime == null) {
        break missingId;
      }

      id = R.id.rl_time_picker;
      RelativeLayout rlTimePicker = (RelativeLayout) ViewBindings.findChildViewById(rootView, R.id.rl_time_picker);
      if (rlTimePicker == null) {
        break missingId;
      }

      id = R.id.rv_picture;
      RecyclerView rvPicture = (RecyclerView) ViewBindings.findChildViewById(rootView, R.id.rv_picture);
      if (rvPicture == null) {
        break missingId;
      }

      id = R.id.tb_edit;
      Alo7TextBox tbEdit = (Alo7TextBox) ViewBindings.findChildViewById(rootView, R.id.tb_edit);
      if (tbEdit == null) {
        break missingId;
      }

      id = R.id.tv_pic_count;
      TextView tvPicCount = (TextView) ViewBindings.findChildViewById(rootView, R.id.tv_pic_count);
      if (tvPicCount == null) {
        break missingId;
      }

      id = R.id.tv_question_describe;
      TextView tvQuestionDescribe = (TextView) ViewBindings.findChildViewById(rootView, R.id.tv_question_describe);
      if (tvQuestionDescribe == null) {
        break missingId;
      }

      id = R.id.tv_time;
      TextView tvTime = (TextView) ViewBindings.findChildViewById(rootView, R.id.tv_time);
      if (tvTime == null) {
        break missingId;
      }

      // The root must be a NestedScrollView; any other type throws ClassCastException here even if
      // every child was found.
      return new ProblemFeedbackBinding((NestedScrollView) rootView, btnSubmit, etPhone, itemTime,
          rlTimePicker, rvPicture, tbEdit, tvPicCount, tvQuestionDescribe, tvTime);
    }
    // Example: if tb_edit is missing, every earlier lookup from btn_submit to rv_picture has
    // passed. id holds R.id.tb_edit and the message names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
