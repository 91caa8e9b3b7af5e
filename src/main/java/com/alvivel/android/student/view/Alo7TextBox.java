/*
 * A text input box with a live character counter. The constructor inflates the layout and finds
 * the edit text and two labels, one for the current count and one for the limit. It then sets a
 * default limit of 200 and subscribes to text changes. Each change rewrites the count label and
 * picks its color from the count. setMaxLength swaps the length filter and the "/max" label, and
 * getInputText returns the text trimmed.
 */
package com.alvivel.android.student.view;

import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alvivel.android.dubbing.R;
import com.jakewharton.rxbinding2.widget.RxTextView;

import io.reactivex.functions.Consumer;

import text.StringUtils;

public class Alo7TextBox extends LinearLayout {


    protected EditText editText;
    protected TextView textSizeDisplay;
    protected TextView maxTextSizeDisplay;
    /**
     * Last accepted limit; updateCountText compares the count with it to choose the red color.
     */
    private int maxLength;

    public Alo7TextBox(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Alo7TextBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View view = LayoutInflater.from(context).inflate(com.anyang.android.student.R.layout.view_text_box, this);
        editText = view.findViewById(com.anyang.android.student.R.id.text_box);
        textSizeDisplay = view.findViewById(com.anyang.android.student.R.id.text_size_display);
        maxTextSizeDisplay = view.findViewById(com.anyang.android.student.R.id.max_text_size_display);
        setup();
    }

    private void setup() {
        // The limit is set before subscribing. RxTextView emits the current text on subscribe, so
        // the counter shows the initial length right away.
        setMaxLength(200);
        observeInput();
    }

    /**
     * Count 0 uses black_alpha_25, a count equal to maxLength uses lib_pure_red, anything else
     * black_alpha_65. With the limit at 200, 199 characters is normal and 200 is red; the length
     * filter keeps typing from going past 200.
     */
    private void updateCountText(int count) {
        if (count == 0) {
            textSizeDisplay.setTextColor(ContextCompat.getColor(getContext(), R.color.black_alpha_25));
        }
        else if (count == maxLength) {
            textSizeDisplay.setTextColor(ContextCompat.getColor(getContext(), R.color.lib_pure_red));
        }
        else {
            textSizeDisplay.setTextColor(ContextCompat.getColor(getContext(), R.color.black_alpha_65));
        }
        textSizeDisplay.setText(String.valueOf(count));
    }

    private void observeInput() {
        RxTextView.textChanges(editText).subscribe(new Consumer<CharSequence>() {
            @Override
            public void accept(CharSequence charSequence) {
                // The full current length is counted each time, not a delta.
                updateCountText(charSequence.length());
            }
        });
    }

    public Alo7TextBox setMaxLength(int maxLength) {
        // Zero or negative values are ignored, leaving the old limit, filter and label. setFilters
        // replaces the whole filter array, so any other filter on the edit text is dropped.
        if (maxLength > 0) {
            this.maxLength = maxLength;
            InputFilter inputFilter = new InputFilter.LengthFilter(maxLength);
            editText.setFilters(new InputFilter[]{inputFilter});
            // With 150 the label reads "/150". The count label is not refreshed here, so its color
            // follows the new limit only on the next text change.
            maxTextSizeDisplay.setText(StringUtils.concat("/", maxLength));
        }

        return this;
    }

    public String getInputText() {
        // Trimmed, so input of only spaces returns an empty string even though the counter counted
        // those spaces.
        return editText.getText().toString().trim();
    }

    public interface TextBoxListener {
    }
}
