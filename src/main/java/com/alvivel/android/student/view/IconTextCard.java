/*
 * A reusable card row, built from a layout, that shows a left icon, a title, an optional tag icon,
 * and a right-side slot that holds either an arrow image or a text title. The constructor inflates
 * the layout, looks up the child views and applies the initial values from XML attributes through
 * the same public setters that callers use later. The right-side setters keep exactly one of the
 * arrow and the right title visible at a time.
 */
package com.alvivel.android.student.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.ColorMatrixColorFilter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.anyang.android.student.R;

import ui.ViewUtils;

public class IconTextCard extends LinearLayout {
    ImageView leftIcon;
    ImageView rightArrow;
    TextView rightTitleView;
    TextView titleView;
    ImageView tagIcon;

    public IconTextCard(Context context, AttributeSet attrs) {

        this(context, attrs, 0);
    }


    /**
     * Disabling also tints leftIcon, while enabling only swaps the background drawable.
     */
    public void setCardEnabled(boolean isEnabled) {
        if (isEnabled) {
            setBackgroundResource(R.drawable.bg_card_enable);
        } else {
            // Grayscale matrix with reduced alpha for the disabled icon
            leftIcon.setColorFilter(new ColorMatrixColorFilter(new float[]{
                    0.213F, 0.715F, 0.072F, 0.0F, 0.0F,
                    0.213F, 0.715F, 0.072F, 0.0F, 0.0F,
                    0.213F, 0.715F, 0.072F, 0.0F, 0.0F,
                    0.0F, 0.0F, 0.0F, 0.75F, 0.0F}));
            setBackgroundResource(R.drawable.bg_card_disable);
        }
    }

    public void setLeftIcon(int resId) {
        leftIcon.setImageResource(resId);
    }

    /**
     * Showing the arrow hides the right title, so the two never appear together.
     */
    public void setRightIcon(int resId) {
        rightArrow.setVisibility(View.VISIBLE);
        rightTitleView.setVisibility(View.GONE);
        rightArrow.setImageResource(resId);
    }

    /**
     * A null title falls back to the arrow. An empty string still shows the title view, with no
     * text.
     */
    public void setRightTitle(String title) {
        if (title == null) {
            rightArrow.setVisibility(View.VISIBLE);
            rightTitleView.setVisibility(View.GONE);
        } else {
            rightTitleView.setVisibility(View.VISIBLE);
            rightArrow.setVisibility(View.GONE);
            rightTitleView.setText(title);
        }
    }

    public void setRightTitleColor(int colorId) {
        rightTitleView.setTextColor(colorId);
    }

    public void setTagIcon(int id) {
        tagIcon.setImageResource(id);
    }

    /**
     * Expects a View visibility constant such as VISIBLE, INVISIBLE or GONE.
     */
    public void setTagIconVisibility(int visibility) {
        tagIcon.setVisibility(visibility);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setTitleColor(int colorId) {
        titleView.setTextColor(colorId);
    }

    public void setTitle(int resId) {
        titleView.setText(resId);
    }

    public IconTextCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View contentView = layoutInflater.inflate(R.layout.icon_text_card, this);
        leftIcon = contentView.findViewById(R.id.card_left_icon);
        titleView = contentView.findViewById(R.id.card_title);
        tagIcon = contentView.findViewById(R.id.card_tag);
        rightArrow = contentView.findViewById(R.id.card_right_arrow_view);
        rightTitleView = contentView.findViewById(R.id.card_right_title);
        ViewUtils.applyCardBackground(this);
        // Attribute values are read by index from the IconTextCard styleable. A missing string
        // comes back as null, so the right slot shows the arrow by default.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.IconTextCard);
        setTitle(typedArray.getString(4));
        setLeftIcon(typedArray.getResourceId(0, 0));
        setTagIcon(typedArray.getResourceId(3, 0));
        // Defaults to visible. False maps to INVISIBLE rather than GONE, so the tag keeps its
        // space in the row.
        setTagIconVisibility(typedArray.getBoolean(2, true) ? View.VISIBLE : View.INVISIBLE);
        setRightTitle(typedArray.getString(1));
        // The TypedArray has to be recycled once all the values are read.
        typedArray.recycle();
    }
}
