package utils;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.text.InputFilter;
import android.text.InputType;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Styles the fields that show or take an amount: bold text with equal-width digits, and for an
 * input field a digits-only keyboard capped at 9 digits, so the typed value always fits an int.
 */
public final class ViewStyleHelper {

    private static final int MAX_DIGITS = 9;

    private ViewStyleHelper() {
    }

    public static void apply(Context context, TextView view) {
        if (context == null || view == null) {
            return;
        }
        view.setTypeface(Typeface.create(view.getTypeface(), Typeface.BOLD));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            view.setFontFeatureSettings("tnum");
        }
        if (view instanceof EditText) {
            view.setInputType(InputType.TYPE_CLASS_NUMBER);
            view.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_DIGITS)});
        }
    }
}
