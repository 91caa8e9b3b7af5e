/*
 * Shows an empty-state placeholder made of an icon, a main text and an optional second text. The
 * view is inflated from empty_view_with_icon in the three-argument constructor that the other two
 * delegate to, and setEmpty or setEmptyDetail then fills it in.
 */
package com.alvivel.android.dubbing.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvivel.android.dubbing.R;

public class EmptyView extends FrameLayout {
    ImageView icon;
    TextView textView;
    TextView secondTextView;

    public EmptyView(Context context) {
        this(context, null);
    }

    /**
     * Passes an empty second text, so the second line is left untouched.
     */
    public void setEmpty(int resId, String text) {
        setEmptyDetail(resId, text, "");
    }

    /**
     * The icon is set as the background, not the image. A null or empty text changes nothing, so
     * the layout's own text stays and the second line keeps its current visibility. A non-empty
     * second text is set and made visible.
     */
    public void setEmptyDetail(int resId, String text, String secondText) {
        icon.setBackgroundResource(resId);
        if (text != null && text.length() > 0) {
            textView.setText(text);
        }
        if (secondText != null && secondText.length() > 0) {
            secondTextView.setText(secondText);
            secondTextView.setVisibility(VISIBLE);
        }
    }

    public EmptyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmptyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.empty_view_with_icon, this);
        icon = (ImageView) findViewById(R.id.icon);
        textView = (TextView) findViewById(R.id.empty_text);
        secondTextView = (TextView) findViewById(R.id.empty_text_second);
    }
}
