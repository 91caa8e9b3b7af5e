package com.alvivel.android.media.srt;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Text view the media player writes the current subtitle lines into: centred white text with a
 * dark shadow so it stays readable over the video.
 */
public class SubtitleView extends AppCompatTextView {

    public SubtitleView(Context context) {
        this(context, null);
    }

    public SubtitleView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public SubtitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (attrs == null) {
            setTextColor(Color.WHITE);
        }
        setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        setShadowLayer(3f, 1f, 1f, Color.BLACK);
    }
}
