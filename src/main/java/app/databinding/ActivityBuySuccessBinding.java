/*
 * Binds the activity_buy_success layout to typed fields. inflate() builds the view tree and hands
 * it to bind(), or a caller passes an existing tree straight to bind(). bind() looks up six
 * required children in a fixed order and constructs the holder only when all of them are present;
 * otherwise it throws, naming the first missing id. The holder keeps the RelativeLayout root for
 * getRoot() and exposes the children as public final fields, so they stay fixed for the life of
 * the object.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.anyang.android.student.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ActivityBuySuccessBinding implements ViewBinding {
    public final Button btnUseNow;
    public final ImageView ivSuccess;
    private final RelativeLayout rootView;
    public final TextView tvComplete;
    public final TextView tvGet;
    public final TextView tvSeeRecord;
    public final TextView tvSuccess;

    private ActivityBuySuccessBinding(RelativeLayout relativeLayout, Button button, ImageView imageView, TextView textView, TextView textView2, TextView textView3, TextView textView4) {
        this.rootView = relativeLayout;
        this.btnUseNow = button;
        this.ivSuccess = imageView;
        this.tvComplete = textView;
        this.tvGet = textView2;
        this.tvSeeRecord = textView3;
        this.tvSuccess = textView4;
    }

    public static ActivityBuySuccessBinding inflate(LayoutInflater layoutInflater) {
        // Inflates with no parent, so no parent LayoutParams are applied and nothing is attached;
        // the caller must add getRoot() to a window or container itself.
        return inflate(layoutInflater, null, false);
    }

    public static ActivityBuySuccessBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        // Passing viewGroup with attachToRoot false lets the parent supply LayoutParams while
        // still returning the inflated root rather than the parent; viewGroup must be non-null
        // when attachToParent is true, because addView is called on it.
        View inflate = layoutInflater.inflate(R.layout.activity_buy_success, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    public static ActivityBuySuccessBinding bind(View view) {
        // id is reassigned before each lookup so that, on failure, it still holds the id that was
        // not found; for example, if tv_get is absent, the exception names tv_get, not
        // tv_complete.
        int id = R.id.btn_use_now;
        Button button = (Button) ViewBindings.findChildViewById(view, id);
        if (button != null) {
            id = R.id.iv_success;
            ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, id);
            if (imageView != null) {
                id = R.id.tv_complete;
                TextView textView = (TextView) ViewBindings.findChildViewById(view, id);
                if (textView != null) {
                    id = R.id.tv_get;
                    TextView textView2 = (TextView) ViewBindings.findChildViewById(view, id);
                    if (textView2 != null) {
                        id = R.id.tv_see_record;
                        TextView textView3 = (TextView) ViewBindings.findChildViewById(view, id);
                        if (textView3 != null) {
                            id = R.id.tv_success;
                            TextView textView4 = (TextView) ViewBindings.findChildViewById(view, id);
                            if (textView4 != null) {
                                // The root cast assumes the layout's top element is a
                                // RelativeLayout; any other type fails here with a
                                // ClassCastException.
                                return new ActivityBuySuccessBinding((RelativeLayout) view, button, imageView, textView, textView2, textView3, textView4);
                            }
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    @Override
    public RelativeLayout getRoot() {
        return this.rootView;
    }
}
