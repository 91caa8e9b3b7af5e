/*
 * Shows a confirmation screen for the Visa passed in the intent under "visa", lets the user pick
 * another activation date, and submits the activation. populateViews reads the visa, fills every
 * text and seeds activateTime with the visa's default activation time as a full timestamp.
 * onDateSet replaces activateTime with a plain "yyyy-MM-dd" date. submitRecharge completes a short
 * date and sends the activation code with the time to the API. On success a dialog's only button
 * returns RESULT_OK and closes the screen; errors show a mapped message or go to the shared error
 * handler.
 */
package com.alvivel.android.student.mine.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;

import com.alvivel.android.alo7dialog.Alo7Dialog;
import com.alvivel.android.library.dialog.DatePickerFragment;
import com.alvivel.android.library.helper.ApiError;
import com.alvivel.android.student.helper.ApiServiceFactory;
import com.alvivel.android.student.model.Visa;
import com.alvivel.android.student.util.UserSession;
import com.alvivel.logcollector.LogCollector;
import com.anyang.android.student.R;

import util.DateUtils2;
import common.LoadingTransformer;
import common.ToastUtil;

import app.databinding.VisaConfirmBinding;

import errors.ErrorMessages;

import org.apache.commons.lang3.StringUtils;

import network.ErrorHandler;
import callback.RequestCallback;

import org.joda.time.DateTime;

import app.page.ViewBindingActivity;

public class VisaConfirmActivity extends ViewBindingActivity<VisaConfirmBinding>
    implements DatePickerFragment.OnDateSetListener, View.OnClickListener {

  /**
   * Read once from the intent in populateViews; when the extra is missing it stays null, no click
   * listener is attached, and both submitRecharge and showDatePicker do nothing.
   */
  private Visa visa;
  /**
   * Holds either the reformatted default timestamp (longer than 10 characters) or, after
   * onDateSet, a 10-character date that submitRecharge completes before sending.
   */
  private String activateTime;

  /**
   * Sends the activation for the current visa and activateTime; the timestamp is completed in
   * place, so a second tap after a failure sends the same full value without appending the suffix
   * again.
   */
  private void submitRecharge() {
    if (visa != null) {
      // a date picked by hand is "yyyy-MM-dd" only, so complete it to a full timestamp
      if (activateTime.length() == 10) {
        // The default value from populateViews already includes the time and offset, so it skips
        // this branch and is sent unchanged.
        activateTime = activateTime + "T00:00:00" + DateUtils2.getTimeZoneOffset();
      }
      ApiServiceFactory.getApiService()
          .rechargeActivate(visa.getActivateCode(), activateTime)
          .compose(LoadingTransformer.forActivityRequest(this, true, false))
          .subscribe(new RequestCallback() {
            @Override
            public void onSuccess() {
              // The dialog shows the visa's name under the success title; the screen stays open
              // until its middle button is tapped.
              Alo7Dialog.create(VisaConfirmActivity.this)
                  .setTopImage(R.drawable.pic_popup_purchase)
                  .setTitle(getString(R.string.recharge_succ))
                  .setMessage(visa.getVisaName())
                  .setMiddleButton(
                      getString(R.string.complete),
                      new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                          Intent intent = new Intent();
                          // The result intent carries no extras; the caller only learns that
                          // activation succeeded.
                          setResult(RESULT_OK, intent);
                          finish();
                        }
                      })
                  .show();
            }

            @Override
            public void onError(ApiError error) {
              // Error codes that ErrorMessages knows become a plain toast; an empty or missing
              // message hands the error to ErrorHandler instead.
              String msg = ErrorMessages.getMessage(error.getErrorCode());
              if (StringUtils.isNotEmpty(msg)) {
                ToastUtil.show(msg);
              } else {
                ErrorHandler.handle(VisaConfirmActivity.this, error);
              }
            }
          });
    }
  }

  private void showDatePicker() {
    if (this.visa != null) {
      // The picker is bounded from the visa's default activation time to six months after it;
      // DateTime.parse expects an ISO-style string here.
      DateTime startTime = DateTime.parse(this.visa.getDefaultActivateTime());
      DateTime endTime = startTime.plusMonths(6);
      DatePickerFragment datePickerFragment =
          DatePickerFragment.newInstance(startTime, endTime);
      datePickerFragment.show(getSupportFragmentManager(), DatePickerFragment.class.getName());
    }
  }

  private void populateViews() {
    // The key "visa" must match the one the starting screen used with putExtra.
    visa = (Visa) getIntent().getSerializableExtra("visa");
    if (visa != null) {
      setToolbarTitle(visa.getVisaName());
      getBinding().metaUpdateTime.setOnClickListener(this);
      getBinding().verifyButton.setOnClickListener(this);
      // With no last recharge time the title template takes only the user's Chinese name;
      // otherwise it takes the formatted last recharge date first and then the name.
      if (StringUtils.isEmpty(visa.getLastRechargeTime())) {
        getBinding()
            .verifyTitle
            .setText(
                Html.fromHtml(
                    String.format(
                        getString(R.string.recharge_verify_title_no_time),
                        UserSession.getChineseName())));
      } else {
        getBinding()
            .verifyTitle
            .setText(
                Html.fromHtml(
                    String.format(
                        getString(R.string.recharge_verify_title),
                        DateUtils2.formatDate(
                            visa.getLastRechargeTime(),
                            getString(com.alvivel.android.commonlib.R.string.yyyy_MM_dd_format)),
                        UserSession.getChineseName())));
      }
      getBinding().metaTitle.setText(visa.getVisaName());
      // Permanent visas have no period, so the length row is hidden instead of left blank.
      if (visa.isForever()) {
        getBinding().metaTimeLength.setVisibility(View.GONE);
      } else {
        getBinding().metaTimeLength.setVisibility(View.VISIBLE);
        getBinding().metaTimeLength.setText(visa.getPeriodTypeString());
      }
      // Shows the default activation date at first; onDateSet overwrites this text with a
      // different template that takes the year, month and day as numbers.
      getBinding()
          .metaTime
          .setText(
              String.format(
                  getString(R.string.recharge_verify_meta_time),
                  DateUtils2.formatDate(
                      visa.getDefaultActivateTime(),
                      getString(com.alvivel.android.commonlib.R.string.yyyy_MM_dd_format))));
      getBinding().metaUpdateTime.setText(Html.fromHtml(getString(R.string.recharge_modify_date)));
      // The level and description rows are each shown only when their value is non-empty.
      if (StringUtils.isNotEmpty(visa.getCourseSeriesWithLevel())) {
        getBinding().metaLevel.setVisibility(View.VISIBLE);
        getBinding()
            .metaLevel
            .setText(
                Html.fromHtml(
                    getString(R.string.recharge_verify_meta_level, visa.getCourseSeriesWithLevel())));
      } else {
        getBinding().metaLevel.setVisibility(View.GONE);
      }
      if (StringUtils.isNotEmpty(visa.getDescription())) {
        getBinding().metaDescription.setVisibility(View.VISIBLE);
        getBinding()
            .metaDescription
            .setText(
                Html.fromHtml(
                    getString(R.string.recharge_verify_meta_desc, visa.getDescription())));
      } else {
        getBinding().metaDescription.setVisibility(View.GONE);
      }
      // Seeds the value that submitRecharge sends if the user never opens the picker.
      activateTime =
          DateUtils2.reformat(visa.getDefaultActivateTime(), "yyyy-MM-dd'T'HH:mm:ssXXX");
    }
  }

  @Override
  public void onDateSet(int year, int monthOfYear, int dayOfMonth) {
    // Only the date is kept; hour and minute are passed as zero, and submitRecharge later appends
    // midnight and the device's time zone offset.
    activateTime =
        DateUtils2.formatDateTime(
            year, monthOfYear, dayOfMonth, 0, 0, "yyyy-MM-dd");
    getBinding()
        .metaTime
        .setText(
            String.format(
                getString(R.string.recharge_verify_meta_number_time),
                year,
                monthOfYear,
                dayOfMonth));
  }

  @Override
  public void onClick(View view) {
    // The view ids checked here are the ones the listener was set on in populateViews; any other
    // view is ignored.
    if (view.getId() == R.id.verify_meta_update_time) {
      LogCollector.event(getPageName() + ".change_date_click", null);
      showDatePicker();
    } else if (view.getId() == R.id.verify_btn) {
      submitRecharge();
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    initPage();
    populateViews();
  }

  @Override
  protected VisaConfirmBinding createViewBinding2() {
    return VisaConfirmBinding.inflate(getLayoutInflater());
  }
}
