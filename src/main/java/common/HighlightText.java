package common;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Fills the "%s" (or "%1$s") placeholder of a string with a value and styles only that value.
 * As with String.format, a template without a placeholder comes back unchanged.
 */
public abstract class HighlightText {

    private static final Pattern PLACEHOLDER = Pattern.compile("%(1\\$)?s");

    /** The value is drawn in the given colour (a resolved ARGB value, not a resource id). */
    public static CharSequence highlight(String format, int color, String value) {
        return fill(format, value, new ForegroundColorSpan(color));
    }

    /**
     * The value is drawn in the given colour, without underline, and runs the listener when
     * tapped. The TextView needs a LinkMovementMethod for the tap to reach the span.
     */
    public static CharSequence highlight(String format, final int color, String value,
                                         final View.OnClickListener listener) {
        return fill(format, value, new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (listener != null) {
                    listener.onClick(widget);
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(color);
                ds.setUnderlineText(false);
            }
        });
    }

    /** The value is drawn at the given text size in pixels. */
    public static CharSequence format(String format, int textSizePx, String value) {
        return fill(format, value, new AbsoluteSizeSpan(textSizePx));
    }

    private static CharSequence fill(String format, String value, Object span) {
        SpannableStringBuilder builder = new SpannableStringBuilder(format == null ? "" : format);
        Matcher matcher = PLACEHOLDER.matcher(builder);
        if (!matcher.find()) {
            return builder;
        }
        String text = value == null ? "" : value;
        int start = matcher.start();
        builder.replace(start, matcher.end(), text);
        builder.setSpan(span, start, start + text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }
}
