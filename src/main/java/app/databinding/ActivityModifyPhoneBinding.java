/*
 * Binds the activity_modify_phone layout, rooted at a ConstraintLayout, to two BaseAlo7EditText
 * inputs, a button and three TextViews. inflate() creates the tree and delegates to bind(), which
 * requires all six child ids and throws a NullPointerException naming the first one it cannot
 * find. The holder keeps the root for getRoot().
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.alvivel.android.student.view.BaseAlo7EditText;
import com.anyang.android.student.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ActivityModifyPhoneBinding implements ViewBinding {
    public final TextView errorText;
    public final BaseAlo7EditText modifyPhoneAccount;
    public final Button modifyPhoneBtn;
    public final BaseAlo7EditText modifyPhoneCode;
    public final TextView modifyPhoneTip;
    private final ConstraintLayout rootView;
    public final TextView topText;

    private ActivityModifyPhoneBinding(ConstraintLayout constraintLayout, TextView textView, BaseAlo7EditText baseAlo7EditText, Button button, BaseAlo7EditText baseAlo7EditText2, TextView textView2, TextView textView3) {
        this.rootView = constraintLayout;
        this.errorText = textView;
        this.modifyPhoneAccount = baseAlo7EditText;
        this.modifyPhoneBtn = button;
        this.modifyPhoneCode = baseAlo7EditText2;
        this.modifyPhoneTip = textView2;
        this.topText = textView3;
    }

    public static ActivityModifyPhoneBinding inflate(LayoutInflater layoutInflater) {
        // The one-argument form inflates detached, with no parent LayoutParams; attaching is left
        // to the caller.
        return inflate(layoutInflater, null, false);
    }

    public static ActivityModifyPhoneBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        // attachToParent is applied after inflation, with viewGroup used for LayoutParams during
        // inflate; passing true requires a non-null viewGroup, because addView is called on it.
        View inflate = layoutInflater.inflate(R.layout.activity_modify_phone, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    public static ActivityModifyPhoneBinding bind(View view) {
        // Lookups run error_text, modify_phone_account, modify_phone_btn, modify_phone_code,
        // modify_phone_tip, top_text; when several are missing, only the first in this order is
        // reported.
        int id = R.id.error_text;
        TextView textView = (TextView) ViewBindings.findChildViewById(view, id);
        if (textView != null) {
            id = R.id.modify_phone_account;
            BaseAlo7EditText baseAlo7EditText = (BaseAlo7EditText) ViewBindings.findChildViewById(view, id);
            if (baseAlo7EditText != null) {
                id = R.id.modify_phone_btn;
                Button button = (Button) ViewBindings.findChildViewById(view, id);
                if (button != null) {
                    id = R.id.modify_phone_code;
                    // Both edit-text lookups are cast to BaseAlo7EditText, so a view of another
                    // class under either id fails with ClassCastException rather than the
                    // missing-view error.
                    BaseAlo7EditText baseAlo7EditText2 = (BaseAlo7EditText) ViewBindings.findChildViewById(view, id);
                    if (baseAlo7EditText2 != null) {
                        id = R.id.modify_phone_tip;
                        TextView textView2 = (TextView) ViewBindings.findChildViewById(view, id);
                        if (textView2 != null) {
                            id = R.id.top_text;
                            TextView textView3 = (TextView) ViewBindings.findChildViewById(view, id);
                            if (textView3 != null) {
                                // The two BaseAlo7EditText and three TextView arguments are
                                // positional, so reordering them would compile and silently bind
                                // the wrong fields.
                                return new ActivityModifyPhoneBinding((ConstraintLayout) view, textView, baseAlo7EditText, button, baseAlo7EditText2, textView2, textView3);
                            }
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    @Override
    public ConstraintLayout getRoot() {
        return this.rootView;
    }
}
