/*
 * Binds the views of the activity_daily_knowledge layout into one object with typed, final fields.
 * The two inflate overloads create the view tree and pass it to bind. bind looks up each required
 * child by id, and it either builds the binding or throws naming the first id it could not find.
 * The fields never change after construction, so a binding stays tied to the one view tree it was
 * made from.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alvivel.android.student.view.KnowledgeCard;
import com.anyang.android.student.R;

public final class DailyKnowledgeBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final ImageView ivAd;

  @NonNull
  public final ImageView ivKnowledgeShare;

  @NonNull
  public final KnowledgeCard knowledgeCard;

  @NonNull
  public final LinearLayout llAd;

  private DailyKnowledgeBinding(@NonNull NestedScrollView rootView, @NonNull ImageView ivAd,
      @NonNull ImageView ivKnowledgeShare, @NonNull KnowledgeCard knowledgeCard,
      @NonNull LinearLayout llAd) {
    this.rootView = rootView;
    this.ivAd = ivAd;
    this.ivKnowledgeShare = ivKnowledgeShare;
    this.knowledgeCard = knowledgeCard;
    this.llAd = llAd;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static DailyKnowledgeBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflating with no parent gives the root no layout parameters from a container, so the caller
    // must attach it, for example with setContentView(getRoot()).
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DailyKnowledgeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is always passed here and the view is added below instead. The root still gets layout
    // parameters generated by the parent when one is given, and attachToParent true with a null
    // parent fails at addView.
    View root = inflater.inflate(R.layout.activity_daily_knowledge, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DailyKnowledgeBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.iv_ad;
      ImageView ivAd = ViewBindings.findChildViewById(rootView, id);
      if (ivAd == null) {
        break missingId;
      }

      id = R.id.iv_knowledge_share;
      ImageView ivKnowledgeShare = ViewBindings.findChildViewById(rootView, id);
      if (ivKnowledgeShare == null) {
        break missingId;
      }

      id = R.id.knowledge_card;
      KnowledgeCard knowledgeCard = ViewBindings.findChildViewById(rootView, id);
      if (knowledgeCard == null) {
        break missingId;
      }

      id = R.id.ll_ad;
      LinearLayout llAd = ViewBindings.findChildViewById(rootView, id);
      if (llAd == null) {
        break missingId;
      }

      return new DailyKnowledgeBinding((NestedScrollView) rootView, ivAd, ivKnowledgeShare,
          knowledgeCard, llAd);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
