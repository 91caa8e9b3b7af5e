/*
 * Runs the report flow. showReportDialog shows the localized reasons in a ReportPickerFragment,
 * and the fragment calls back with the chosen index. onReasonPicked maps that index to the English
 * reason at the same position before submitReport sends it. A negative index, meaning no row was
 * chosen, only shows a toast and leaves the sheet open. submitReport wraps the request in a
 * loading transformer and, since only onSuccess is overridden, adds just a success toast.
 */
package com.alvivel.android.commonlib.report;

import com.alvivel.android.commonlib.R;
import com.alvivel.logcollector.LogCollector;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import io.reactivex.CompletableTransformer;

import common.LoadingTransformer;
import common.ToastUtil;

import app.page.LoadingBaseActivity;
import app.page.PullRefreshActivity;

import base.ReviewView;

import callback.RequestCallback;

import api.ApiFactory;

public class ReportHelper {

  private void onReasonPicked(
      PullRefreshActivity activity,
      String publishId,
      String targetType,
      String[] reasons,
      BottomSheetDialogFragment reportSheetDialog,
      int position) {
    // The picker passes -1 until a row has been tapped, so the else branch covers confirming with
    // no choice.
    if (position >= 0) {
      reportSheetDialog.dismiss();
      // the English array is index-aligned with the displayed reasons
      String reportReason = activity.getResources().getStringArray(
          R.array.report_reason_english_array)[position];
      submitReport(activity, publishId, reportReason, targetType);
      // The log event records the displayed localized reason, while the server receives the
      // English one.
      LogCollector.event(activity.getTitle2() + ".show_report_click", reasons[position]);
    } else {
      ToastUtil.show(
          activity.getString(com.alvivel.android.library.R.string.select_report_reason));
    }
  }

  private void submitReport(
      LoadingBaseActivity activity, String publishId, String reportReason, String targetType) {
    CompletableTransformer transformer = null;
    // Only activities that implement ReviewView get a loading transformer tied to their own view;
    // the rest fall back to LoadingTransformer.create().
    if (activity instanceof ReviewView) {
      transformer = LoadingTransformer.withView((ReviewView) activity, true);
    }
    if (transformer == null) {
      transformer = LoadingTransformer.create();
    }

    ApiFactory.getInstance()
        .reportWorks(publishId, targetType, reportReason).compose(transformer)
        .subscribe(new RequestCallback() {
          @Override
          public void onSuccess() {
            ToastUtil.show(
                activity.getString(com.alvivel.android.library.R.string.report_success));
          }
        });
  }

  public void showReportDialog(PullRefreshActivity activity, String publishId, String targetType) {
    final String[] reasons = activity.getResources().getStringArray(R.array.report_reason_array);
    final ReportPickerFragment fragment = ReportPickerFragment.newInstance(reasons);
    fragment.show(activity.getSupportFragmentManager(), ReportPickerFragment.class.getName());
    // Setting the listener after show() is enough, because the fragment reads it only when a row
    // or the footer is tapped.
    fragment.setListener(
        (sheetDialog, position) ->
            onReasonPicked(activity, publishId, targetType, reasons, sheetDialog, position));
  }
}
