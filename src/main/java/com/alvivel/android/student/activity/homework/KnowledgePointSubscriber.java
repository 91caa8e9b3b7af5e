/*
 * Handles the response to marking a lesson's knowledge point read. A hidden-course error closes
 * the activity through its static helper. On success it shows the finished icon, posts the lesson
 * id on EventBus and stores the response as the pending reward.
 */
package com.alvivel.android.student.activity.homework;

import com.alvivel.android.library.helper.ApiError;
import com.alvivel.android.library.model.BaseJsonResponse;
import com.alvivel.android.student.model.AOFCLessonDetail;
import com.anyang.android.student.R;
import org.greenrobot.eventbus.EventBus;

import base.BaseView;

import subscriber.ActionSubscriber;

import model.TextHolder;

class KnowledgePointSubscriber extends ActionSubscriber<BaseJsonResponse> {
  final AOFCLessonDetailActivity activity;
  final AOFCLessonDetail detail;

  KnowledgePointSubscriber(AOFCLessonDetailActivity activity, BaseView v, AOFCLessonDetail d) {
    super(v);
    this.activity = activity;
    this.detail = d;
  }

  @Override
  public void onApiError(ApiError apiError) {
    // Same hidden-course check as the detail request, and other errors fall back to the default
    // handling.
    if ("wisdom.hidden_course".equalsIgnoreCase(apiError.getErrorCode())) {
      AOFCLessonDetailActivity.onHiddenCourse(activity);
    } else {
      super.onApiError(apiError);
    }
  }

  @Override
  public void onSuccess(BaseJsonResponse baseJsonResponse) {
    handleSuccess(baseJsonResponse);
  }

  void handleSuccess(BaseJsonResponse baseJsonResponse) {
    activity.getBinding().taskPreviewState.setImageResource(R.drawable.ic_finish);
    // 通知该课时状态有变化
    EventBus.getDefault().post(new TextHolder(String.valueOf(detail.getId())));

    // Stored so that onActivityResult can show the gold reward when the knowledge point page
    // closes.
    AOFCLessonDetailActivity.setRewardResponse(activity, baseJsonResponse);
  }
}
