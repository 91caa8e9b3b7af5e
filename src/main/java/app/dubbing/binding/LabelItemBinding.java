/*
 * Builds a label item in code rather than from a layout: a wrap-content vertical LinearLayout
 * holding a centred TextView and, below it, a small bar that starts hidden. Sizes are given in dp
 * and converted with the display density.
 */
package app.dubbing.binding;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

/**
 * Binds a label item built in code: a vertical row with the label text over a selection indicator bar.
 */
public final class LabelItemBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView labelText;

    @NonNull
    public final View selectedIndicator;

    private LabelItemBinding(@NonNull LinearLayout rootView, @NonNull TextView labelText, @NonNull View selectedIndicator) {
        this.rootView = rootView;
        this.labelText = labelText;
        this.selectedIndicator = selectedIndicator;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LabelItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater is used only for its context.
        Context context = inflater.getContext();
        float density = context.getResources().getDisplayMetrics().density;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // With density 2.0 this gives 24 px left and right, 12 px at the top and none at the
        // bottom.
        int padding = (int) (12 * density);
        root.setPadding(padding, padding / 2, padding, 0);

        TextView labelText = new TextView(context);
        labelText.setGravity(Gravity.CENTER);
        root.addView(labelText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        View selectedIndicator = new View(context);
        // The bar takes the label's text colour as it is now; later colour changes on labelText do
        // not repaint it.
        selectedIndicator.setBackgroundColor(labelText.getCurrentTextColor());
        // A 16 by 3 dp bar set 4 dp below the text: 32 by 6 px with an 8 px margin at density 2.0.
        LinearLayout.LayoutParams indicatorParams = new LinearLayout.LayoutParams((int) (16 * density), (int) (3 * density));
        indicatorParams.topMargin = (int) (4 * density);
        root.addView(selectedIndicator, indicatorParams);
        // GONE rather than INVISIBLE, so until shown the bar takes no space in the row.
        selectedIndicator.setVisibility(View.GONE);

        if (attachToParent) {
            parent.addView(root);
        }
        return new LabelItemBinding(root, labelText, selectedIndicator);
    }
}
