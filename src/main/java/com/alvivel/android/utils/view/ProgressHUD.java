package com.alvivel.android.utils.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alvivel.android.utils.R;

/**
 * A loading dialog. Its content view is set by whoever builds it; the message goes into the
 * TextView with id global_loading_message, next to the loading image (global_loading_image).
 */
public class ProgressHUD extends Dialog {

    /**
     * themeResId 0 takes the context's default dialog theme.
     */
    public ProgressHUD(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Shows the message under the loading image; a null or empty one hides the label. Does
     * nothing while the content has no message view.
     */
    public void setMessage(CharSequence message) {
        TextView messageView = findViewById(R.id.global_loading_message);
        if (messageView == null) {
            return;
        }
        if (TextUtils.isEmpty(message)) {
            messageView.setText("");
            messageView.setVisibility(View.GONE);
        } else {
            messageView.setText(message);
            messageView.setVisibility(View.VISIBLE);
        }
    }
}
