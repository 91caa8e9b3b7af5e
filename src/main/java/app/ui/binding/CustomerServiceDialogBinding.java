package app.ui.binding;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.alvivel.android.aoc.R;

/**
 * Binding for the customer service dialog: two action buttons and a close button, built in code.
 */
public final class CustomerServiceDialogBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView closeButton;

    @NonNull
    public final Button primaryButton;

    @NonNull
    public final Button secondaryButton;

    private CustomerServiceDialogBinding(@NonNull Context context) {
        rootView = new LinearLayout(context);
        rootView.setOrientation(LinearLayout.VERTICAL);
        closeButton = new ImageView(context);
        closeButton.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        primaryButton = new Button(context);
        primaryButton.setText(context.getString(R.string.aoc_emergency_help));
        secondaryButton = new Button(context);
        secondaryButton.setText(context.getString(R.string.aoc_call_service_contact));
        rootView.addView(closeButton);
        rootView.addView(primaryButton);
        rootView.addView(secondaryButton);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CustomerServiceDialogBinding inflate(@NonNull LayoutInflater inflater) {
        return new CustomerServiceDialogBinding(inflater.getContext());
    }
}
