/*
 * Holds typed references to the ten required views of the activity_error_bank layout, from the AI
 * exercise header to the list and its empty-state page. Callers either inflate the layout through
 * one of the two inflate methods or pass an already inflated root to bind. Both routes end in
 * bind, which checks every id and builds the binding only when all ten are found. A binding cannot
 * change once made, and getRoot returns the FrameLayout at the top of the tree.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alvivel.android.library.view.DefaultPage;
import com.alvivel.android.library.view.DropDownButton;
import com.anyang.android.student.R;

public final class ErrorBankBinding implements ViewBinding {
  /**
   * Kept private; callers reach the root through getRoot, which returns it typed as FrameLayout
   * rather than plain View.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView aiExerciseInfo;

  @NonNull
  public final LinearLayout aiExerciseLayout;

  /**
   * aiExerciseTitle and layoutBar share the root's type but are separate descendants. The lookup
   * in bind searches only the root's children and their subtrees, so neither field can hold the
   * root itself.
   */
  @NonNull
  public final FrameLayout aiExerciseTitle;

  @NonNull
  public final TextView aiExerciseView;

  @NonNull
  public final DefaultPage defaultPage;

  @NonNull
  public final DropDownButton errorBankMenuView;

  @NonNull
  public final RecyclerView errorBankRecyclerview;

  @NonNull
  public final FrameLayout layoutBar;

  @NonNull
  public final TextView rankTitle;

  @NonNull
  public final TextView totalCountView;

  private ErrorBankBinding(@NonNull FrameLayout rootView, @NonNull ImageView aiExerciseInfo,
      @NonNull LinearLayout aiExerciseLayout, @NonNull FrameLayout aiExerciseTitle,
      @NonNull TextView aiExerciseView, @NonNull DefaultPage defaultPage,
      @NonNull DropDownButton errorBankMenuView, @NonNull RecyclerView errorBankRecyclerview,
      @NonNull FrameLayout layoutBar, @NonNull TextView rankTitle,
      @NonNull TextView totalCountView) {
    this.rootView = rootView;
    this.aiExerciseInfo = aiExerciseInfo;
    this.aiExerciseLayout = aiExerciseLayout;
    this.aiExerciseTitle = aiExerciseTitle;
    this.aiExerciseView = aiExerciseView;
    this.defaultPage = defaultPage;
    this.errorBankMenuView = errorBankMenuView;
    this.errorBankRecyclerview = errorBankRecyclerview;
    this.layoutBar = layoutBar;
    this.rankTitle = rankTitle;
    this.totalCountView = totalCountView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ErrorBankBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ErrorBankBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_error_bank, parent, false);
    // attachToParent true requires a non-null parent. The view is added only after inflation, so
    // the inflater can still build layout parameters from the parent without attaching.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ErrorBankBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Lookups run in alphabetical order of id name, and the label lets any failed check jump
    // straight to the error path with id still set. With default_page and rank_title both missing,
    // the message names default_page.
    missingId: {
      id = R.id.ai_exercise_info;
      // The generic return type is inferred from this variable. A view found under this id but of
      // another class therefore raises ClassCastException here rather than producing null.
      ImageView aiExerciseInfo = ViewBindings.findChildViewById(rootView, id);
      if (aiExerciseInfo == null) {
        break missingId;
      }

      id = R.id.ai_exercise_layout;
      LinearLayout aiExerciseLayout = ViewBindings.findChildViewById(rootView, id);
      if (aiExerciseLayout == null) {
        break missingId;
      }

      id = R.id.ai_exercise_title;
      FrameLayout aiExerciseTitle = ViewBindings.findChildViewById(rootView, id);
      if (aiExerciseTitle == null) {
        break missingId;
      }

      id = R.id.ai_exercise_view;
      TextView aiExerciseView = ViewBindings.findChildViewById(rootView, id);
      if (aiExerciseView == null) {
        break missingId;
      }

      id = R.id.default_page;
      DefaultPage defaultPage = ViewBindings.findChildViewById(rootView, id);
      if (defaultPage == null) {
        break missingId;
      }

      id = R.id.error_bank_menu_view;
      DropDownButton errorBankMenuView = ViewBindings.findChildViewById(rootView, id);
      if (errorBankMenuView == null) {
        break missingId;
      }

      id = R.id.error_bank_recyclerview;
      RecyclerView errorBankRecyclerview = ViewBindings.findChildViewById(rootView, id);
      if (errorBankRecyclerview == null) {
        break missingId;
      }

      id = R.id.layout_bar;
      FrameLayout layoutBar = ViewBindings.findChildViewById(rootView, id);
      if (layoutBar == null) {
        break missingId;
      }

      id = R.id.rank_title;
      TextView rankTitle = ViewBindings.findChildViewById(rootView, id);
      if (rankTitle == null) {
        break missingId;
      }

      id = R.id.total_count_view;
      TextView totalCountView = ViewBindings.findChildViewById(rootView, id);
      if (totalCountView == null) {
        break missingId;
      }

      return new ErrorBankBinding((FrameLayout) rootView, aiExerciseInfo, aiExerciseLayout,
          aiExerciseTitle, aiExerciseView, defaultPage, errorBankMenuView, errorBankRecyclerview,
          layoutBar, rankTitle, totalCountView);
    }
    // getResourceName turns the numeric id into its full package:type/entry name, so the message
    // shows a readable id rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
