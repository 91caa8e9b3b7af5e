/*
 * Read-only detail screen for a Visa passed in the intent under "visa". onCreate reads the visa
 * and populateViews fills the name, period, start date, level and description, hiding each row
 * that has no data.
 */
package com.alvivel.android.student.mine.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alvivel.android.student.model.Visa;
import com.anyang.android.student.R;

import config.AppConfig;

import app.databinding.VisaDetailBinding;

import app.page.ViewBindingActivity;

public class VisaDetailActivity extends ViewBindingActivity<VisaDetailBinding> {
  /**
   * Null when the intent has no "visa" extra; populateViews then returns early and leaves the
   * layout as inflated.
   */
  protected Visa visa;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    initPage();
    visa = (Visa) getIntent().getSerializableExtra("visa");
    populateViews();
  }

  @Override
  protected VisaDetailBinding createViewBinding2() {
    return VisaDetailBinding.inflate(getLayoutInflater());
  }

  protected void populateViews() {
    if (visa == null) {
      return;
    }

    setToolbarTitle(visa.getVisaName());
    getBinding().nameText.setText(visa.getVisaName());
    // Permanent visas have no period, so the duration row is hidden.
    if (visa.isForever()) {
      getBinding().durationText.setVisibility(View.GONE);
    } else {
      getBinding().durationText.setVisibility(View.VISIBLE);
      getBinding().durationText.setText(visa.getPeriodTypeString());
    }
    // The start time string is parsed by AppConfig and formatted again with the shared
    // year-month-day pattern before it goes into the template.
    getBinding()
        .startTimeText
        .setText(
            getString(
                R.string.visa_detail_start_time,
                AppConfig.formatDate(
                    AppConfig.parseDate(visa.getStartTime()),
                    getString(com.alvivel.android.commonlib.R.string.yyyy_MM_dd_format))));
    // The label and the value are hidden or shown together, so no label appears without its value.
    if (TextUtils.isEmpty(visa.getCourseSeriesWithLevel())) {
      getBinding().levelLabelText.setVisibility(View.GONE);
      getBinding().levelText.setVisibility(View.GONE);
    } else {
      getBinding().levelLabelText.setVisibility(View.VISIBLE);
      getBinding().levelText.setVisibility(View.VISIBLE);
      getBinding().levelText.setText(visa.getCourseSeriesWithLevel());
    }
    // Same rule as the level row: the permission text and its label are hidden or shown together.
    if (TextUtils.isEmpty(visa.getDescription())) {
      getBinding().permissionText.setVisibility(View.GONE);
      getBinding().permissionLabelText.setVisibility(View.GONE);
    } else {
      getBinding().permissionText.setVisibility(View.VISIBLE);
      getBinding().permissionLabelText.setVisibility(View.VISIBLE);
      getBinding().permissionText.setText(visa.getDescription());
    }
  }
}
