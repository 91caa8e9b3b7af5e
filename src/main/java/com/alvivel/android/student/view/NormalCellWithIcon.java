/*
 * A settings-style cell with an optional icon, a main text, an optional sub text, a right arrow
 * and a bottom divider line. The constructor inflates the layout, sets a white background, and
 * applies the XML attributes through the public setters. The setters toggle visibility through
 * ui.ViewUtils show and hide.
 */
package com.alvivel.android.student.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.anyang.android.student.R;

import ui.ViewUtils;

public class NormalCellWithIcon extends ConstraintLayout {
    ImageView iconView;
    ImageView arrowView;
    View lineView;
    TextView textView;
    TextView subTextView;

    public NormalCellWithIcon(Context context, AttributeSet attrs) {

        this(context, attrs, 0);
    }

    /**
     * The hide and show helpers come from ui.ViewUtils. The name is qualified because
     * ui.ViewUtils is the imported one.
     */
    public void setArrowHidden(boolean hidden) {
        if (hidden) {
            ui.ViewUtils.hide(arrowView);
        } else {
            ui.ViewUtils.show(arrowView);
        }
    }

    public void setLineHidden(boolean hidden) {
        if (hidden) {
            ui.ViewUtils.hide(lineView);
        } else {
            ui.ViewUtils.show(lineView);
        }
    }

    /**
     * Exposes the sub text view so that callers can style it directly.
     */
    public TextView getSubTextView() {
        return subTextView;
    }

    /**
     * A resource id of 0 hides the icon. Any other id sets the image but does not show the icon
     * again if it was hidden earlier.
     */
    public void setIcon(int iconId) {
        if (iconId == 0) {
            ui.ViewUtils.hide(iconView);
        } else {
            iconView.setImageResource(iconId);
        }
    }

    /**
     * Always makes the sub text visible, even for a null or empty string.
     */
    public void setSubText(String mSubText) {
        ui.ViewUtils.show(subTextView);
        subTextView.setText(mSubText);
    }

    public void setText(String mText) {
        textView.setText(mText);
    }

    public NormalCellWithIcon(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View contentView = layoutInflater.inflate(R.layout.normal_cell_with_icon, this);
        // The icon, text and sub-text ids are resolved through the R classes of other modules, so
        // the inflated layout has to use those ids.
        iconView = contentView.findViewById(cn.jzvd.R.id.icon);
        textView = contentView.findViewById(cn.jzvd.R.id.text);
        arrowView = contentView.findViewById(R.id.arrow);
        subTextView = contentView.findViewById(com.alvivel.android.aoc.R.id.sub_text);
        lineView = contentView.findViewById(R.id.line);
        ViewUtils.setBackground(this, new ColorDrawable(ContextCompat.getColor(getContext(), com.alvivel.android.commonlib.R.color.alo7_white)));
        // Indices into the NormalCellWithIcon styleable: 2 is the icon resource (0 when absent,
        // which hides it), 3 is the text, and 0 and 1 are the arrow and line hidden flags, both
        // false by default.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.NormalCellWithIcon);
        setIcon(typedArray.getResourceId(2, 0));
        setText(typedArray.getString(3));
        setArrowHidden(typedArray.getBoolean(0, false));
        setLineHidden(typedArray.getBoolean(1, false));
        typedArray.recycle();
    }
}
