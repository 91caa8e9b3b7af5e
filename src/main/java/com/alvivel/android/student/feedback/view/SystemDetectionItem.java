/*
 * Shows one row of a system check, with a label on the left and a value on the right. Both labels
 * and their shared colour come from XML attributes. The constructor inflates the row, finds the
 * two TextViews and then applies the attributes, which must happen in that order because the
 * setters write to those views.
 */
package com.alvivel.android.student.feedback.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.anyang.android.student.R;

public class SystemDetectionItem extends RelativeLayout {

    TextView leftText;
    TextView rightText;

    public SystemDetectionItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SystemDetectionItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.item_system_detection, this);
        leftText = findViewById(R.id.tv_left);
        // The right-hand id comes from a different R class than the left-hand one, so both layouts
        // must define the matching ids.
        rightText = findViewById(com.alvivel.android.dubbing.R.id.tv_right);
        initAttributes(attrs, context);
    }

    private void initAttributes(AttributeSet attrs, Context context) {
        // The attributes are read by index within the styleable: 0 is the left text, 1 is the
        // right text and 3 is the colour. Index 2 is not read here.
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.SystemDetectionItem);
        // 按 R.styleable.SystemDetectionItem 中的属性下标读取
        setRightText(attributes.getString(1));
        setLeftText(attributes.getString(0));
        int defaultColor = context.getResources().getColor(com.alvivel.android.dubbing.R.color.black_alpha_55);
        // If index 3 is unset, the colour falls back to the 55% black resource colour.
        setTextColor(attributes.getColor(3, defaultColor));
        // The TypedArray must be recycled after use, and it cannot be read once it has been
        // recycled.
        attributes.recycle();

    }

    public void setLeftText(String leftText) {
        this.leftText.setText(leftText);
    }

    public void setRightText(String rightText) {
        this.rightText.setText(rightText);
    }

    /**
     * The single colour is applied to both sides. A different colour per side needs direct access
     * to the TextViews.
     */
    public void setTextColor(int color) {
        this.leftText.setTextColor(color);
        this.rightText.setTextColor(color);

    }

    /**
     * 添加spannable文字显示
     */
    public void setRightText(SpannableStringBuilder spannableStringBuilder) {
        this.rightText.setText(spannableStringBuilder);
    }
}
