/*
 * Binds a layout whose root is itself a single TextView. bind therefore does no child lookup: it
 * exposes the same view both as root and as textView.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.anyang.android.student.R;

public final class GoodsSpecificationItemBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView textView;

  private GoodsSpecificationItemBinding(@NonNull TextView rootView, @NonNull TextView textView) {
    this.rootView = rootView;
    this.textView = textView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static GoodsSpecificationItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_goods_specification, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GoodsSpecificationItemBinding bind(@NonNull View rootView) {
    // The only null check in bind. A null root fails here with the message "rootView" instead of
    // inside a cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // There is no id lookup; the root itself is the text view. A root of any other type throws
    // ClassCastException here.
    TextView textView = (TextView) rootView;

    return new GoodsSpecificationItemBinding((TextView) rootView, textView);
  }
}
