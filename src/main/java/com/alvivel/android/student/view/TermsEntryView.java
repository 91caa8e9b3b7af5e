/*
 * Shows a check box next to consent text with two clickable links, one for the user agreement and
 * one for the privacy terms. The constructor reads texts, colors and size from styled attributes,
 * then builds the spanned text with renderTerms. Each link opens ServiceTermsActivity with its
 * agreement type. setLeadingText rebuilds the whole text from the stored fields. The check box
 * state is exposed directly through the getters and setters.
 */
package com.alvivel.android.student.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvivel.android.student.activity.userguide.ServiceTermsActivity;
import com.anyang.android.student.R;

import org.apache.commons.lang3.StringUtils;

import ui.ViewUtils;

public class TermsEntryView extends RelativeLayout {
  private CheckBox checkBox;
  private TextView textView;
  private String leadingText;
  private String agreementText;
  private String privacyText;
  private String trailingText;
  private int agreementColor;
  private int privacyColor;
  private int textColor;
  private float textSize;

  public TermsEntryView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public TermsEntryView(
          final Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    inflate(context, R.layout.view_terms_entry, this);
    checkBox = findViewById(R.id.terms_check);
    textView = findViewById(R.id.terms_text);

    // Attributes are read by index into the styleable array. A missing text attribute comes back
    // null, and renderTerms replaces it with a default.
    TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TermsEntryView);
    leadingText = a.getString(1);
    agreementText = a.getString(7);
    privacyText = a.getString(5);
    trailingText = a.getString(2);

    agreementColor =
        a.getColor(
            6,
            getContext().getResources().getColor(com.alvivel.android.commonlib.R.color.alo7_blue));
    privacyColor =
        a.getColor(
            4,
            getContext().getResources().getColor(com.alvivel.android.commonlib.R.color.alo7_blue));
    textColor =
        a.getColor(
            3,
            getContext().getResources().getColor(com.alvivel.android.library.R.color.alo7_medium_gray));
    textSize =
        a.getDimension(
            0,
            getContext().getResources().getDimension(com.alvivel.android.dubbing.R.dimen.alo7_label_medium));

    renderTerms(
        agreementColor,
        agreementText,
        privacyColor,
        privacyText,
        textColor,
        leadingText,
        trailingText,
        textSize);

    // Recycled only after every value has been copied into the fields; the array must not be read
    // after this call.
    a.recycle();
  }

  private ClickableSpan createClickableSpan(final int color, final String agreementType) {
    return new ClickableSpan() {
      @Override
      public void onClick(View widget) {
        ViewUtils.preventDoubleClick(widget);
        // Starts the terms screen only when the widget's context is an Activity. Otherwise the tap
        // does nothing.
        if (widget.getContext() instanceof Activity) {
          ServiceTermsActivity.start((Activity) widget.getContext(), agreementType);
        }
      }

      @Override
      public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        ds.setColor(color);
        // Applies the link color and drops the default link underline.
        ds.setUnderlineText(false);
      }
    };
  }

  private void renderTerms(
      int agreementColor,
      String agreementText,
      int privacyColor,
      String privacyText,
      int textColor,
      String leadingText,
      String trailingText,
      float textSize) {
    SpannableStringBuilder span = new SpannableStringBuilder();
    // The defaults are assigned to the parameters, not the fields, so they are worked out again on
    // each render.
    if (StringUtils.isEmpty(leadingText)) {
      leadingText = "";
    }
    if (StringUtils.isEmpty(agreementText)) {
      agreementText = getContext().getString(R.string.user_agreement_with_bookmark);
    }
    if (StringUtils.isEmpty(trailingText)) {
      trailingText = "";
    }
    if (StringUtils.isEmpty(privacyText)) {
      privacyText = getContext().getString(R.string.alo7_privacy_with_bookmark);
    }

    // The four parts are joined in the order leading, agreement, trailing, privacy, with no
    // separator.
    String text = StringUtils.join(new String[] { leadingText, agreementText, trailingText, privacyText });
    int agreementStart = StringUtils.indexOf(text, agreementText);
    int agreementEnd = StringUtils.indexOf(text, agreementText) + agreementText.length();
    // The privacy link runs from its first occurrence to the end of the text.
    int privacyStart = StringUtils.indexOf(text, privacyText);
    int privacyEnd = StringUtils.length(text);

    ClickableSpan agreementSpan = createClickableSpan(agreementColor, "EULA");
    ClickableSpan privacySpan = createClickableSpan(privacyColor, "ALO7PRIVACY");

    span.append(text);
    span.setSpan(agreementSpan, agreementStart, agreementEnd, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
    span.setSpan(privacySpan, privacyStart, privacyEnd, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

    textView.setTextColor(textColor);
    textView.setText(span);
    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    // ClickableSpan only receives taps when the TextView uses LinkMovementMethod.
    textView.setMovementMethod(LinkMovementMethod.getInstance());
  }

  public boolean isChecked() {
    return checkBox.isChecked();
  }

  public CompoundButton getCompoundCheckedButton() {
    return checkBox;
  }

  public void setChecked(boolean checked) {
    checkBox.setChecked(checked);
  }

  public void setLeadingText(String leadingText) {
    this.leadingText = leadingText;
    // Rebuilds with the new leading text. The other parts and colors keep their values from
    // construction.
    renderTerms(
        agreementColor,
        agreementText,
        privacyColor,
        privacyText,
        textColor,
        leadingText,
        trailingText,
        textSize);
  }

  public void setOnCheckedChangeListener(final CompoundButton.OnCheckedChangeListener listener) {
    // The wrapper is installed even when listener is null, and in that case check changes are
    // ignored.
    checkBox.setOnCheckedChangeListener(
        new CompoundButton.OnCheckedChangeListener() {
          @Override
          public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (listener != null) {
              listener.onCheckedChanged(buttonView, isChecked);
            }
          }
        });
  }
}
