/*
 * Turns session data into query-string URLs for a web player page, and hosts such a URL in a web
 * view screen without an app bar. buildBaseUri supplies the base address plus channel, token,
 * action, version, language, a timestamp and user fields. The homework, self-study and study-plan
 * builders add addCommonParams and their own ids, while previewUrl adds its own lesson parameters
 * instead. The activity finishes when no source URL is set and wires its back image to the back
 * press.
 */
package com.alvivel.android.student.activity.videolesson;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import appinfo.VersionUtil;
import com.alvivel.android.library.web.activity.UniversalWebViewActivity;
import com.alvivel.android.student.App;
import com.alvivel.android.student.model.Lesson;
import com.alvivel.android.student.model.User;
import com.alvivel.android.student.util.AppUtil;
import com.alvivel.android.student.util.UserSession;
import com.anyang.android.student.R;
import com.google.common.base.Joiner;
import config.ApiConfig;
import text.StringUtils;

import java.util.UUID;

public class TamicPreviewActivity extends UniversalWebViewActivity {

  /**
   * Each call puts a fresh random UUID in context[platformUuId], so two URLs built for the same
   * unit differ in that value.
   */
  private static Uri.Builder addCommonParams(Uri.Builder builder) {
    builder.appendQueryParameter("noClickStart", "true");
    builder.appendQueryParameter("btnNavi", "true");
    builder.appendQueryParameter("btnTips", "false");
    builder.appendQueryParameter("judgeAvailableMethods", "false");
    builder.appendQueryParameter("context[platformUuId]", UUID.randomUUID().toString());
    builder.appendQueryParameter("business_type", "textbook");
    return builder;
  }

  public static String homeworkUrl(String homeworkId, String unitUrl) {
    Uri.Builder builder = addCommonParams(buildBaseUri("alo7-mobile-student", "homework"));
    builder.appendQueryParameter("unitIds", unitUrl);
    builder.appendQueryParameter("context[homeworkId]", homeworkId);
    return builder.build().toString();
  }

  public static String selfStudyUrl(String unitUrl) {
    Uri.Builder builder = addCommonParams(buildBaseUri("alo7-mobile-student", "self_study"));
    builder.appendQueryParameter("unitIds", unitUrl);
    return builder.build().toString();
  }

  public static String studyPlanUrl(String fetchUrl, String classId, String planId) {
    Uri.Builder builder = addCommonParams(buildBaseUri("alo7-mobile-student", "study_plan"));
    builder.appendQueryParameter("fetchDataUrl", fetchUrl);
    builder.appendQueryParameter("context[clazzId]", classId);
    builder.appendQueryParameter("context[teachPlanTaskId]", planId);
    return builder.build().toString();
  }

  /**
   * Returns null for a null lesson. Unlike the other builders it skips addCommonParams, so
   * platformUuId is the caller's value and business_type is AOC. Unit ids are joined with commas,
   * so ["u1","u2"] becomes "u1,u2".
   */
  public static String previewUrl(Lesson lesson, String platformUuid) {
    if (lesson == null) {
      return null;
    }
    Uri.Builder builder = buildBaseUri("aoc-mobile-student", "preview");
    builder.appendQueryParameter("sync", "false");

    builder.appendQueryParameter("unitUuids", Joiner.on(",").join(lesson.getKjUrlWithUUids()));
    builder.appendQueryParameter("context[platformUuId]", platformUuid);
    builder.appendQueryParameter("context[lessonId]", lesson.getLessonId());
    builder.appendQueryParameter("context[userType]", "student");
    builder.appendQueryParameter("judgeAvailableMethods", "false");
    builder.appendQueryParameter("audioType", "3");
    builder.appendQueryParameter("business_type", "AOC");
    builder.appendQueryParameter(
        "unitDataHost", ApiConfig.BASE_URL + App.getAppContext().getString(R.string.unit_data_host));

    return builder.build().toString();
  }

  private static Uri.Builder buildBaseUri(String channel, String action) {
    // The base address is the API base URL concatenated with a string resource, then opened for
    // editing. appendQueryParameter encodes every key and value, including the brackets in names
    // such as context[userId].
    Uri.Builder builder = Uri.parse(ApiConfig.BASE_URL + App.getAppContext().getString(R.string.tamic_url)).buildUpon();

    builder.appendQueryParameter("channel", channel);
    builder.appendQueryParameter("token", UserSession.getToken());
    builder.appendQueryParameter("mediaPlayerType", "h5");
    builder.appendQueryParameter("action", action);
    builder.appendQueryParameter("context[platformVersion]", VersionUtil.getVersionName(App.getAppContext()));
    builder.appendQueryParameter("lang", AppUtil.isChinese() ? "zh_cn" : "en_us");
    // d carries the current time in milliseconds, so calls made in different milliseconds never
    // produce identical URLs.
    builder.appendQueryParameter("d", String.valueOf(System.currentTimeMillis()));
    // With no signed-in user the three user fields are still sent, but empty, while the token is
    // sent in every case.
    User user = UserSession.getUser();
    builder.appendQueryParameter("context[userId]", user == null ? "" : UserSession.getId());
    builder.appendQueryParameter("context[userUuid]", user == null ? "" : UserSession.getUuid());
    builder.appendQueryParameter("context[userName]", user == null ? "" : UserSession.getDisplayName());
    return builder;
  }

  @Override
  protected void onCreate(Bundle savedInstance) {
    super.onCreate(savedInstance);
    // An empty source URL finishes the activity; the app bar line below still runs in this call.
    if (StringUtils.isEmpty(sourceUrl)) {
      finish();
    }
    setAppBarVisibility(View.GONE);
  }

  @Override
  protected int getLayoutResId() {
    return R.layout.activity_preview_tamic;
  }

  @Override
  public void onSetupViews() {
    super.onSetupViews();
    findViewById(R.id.img_back).setOnClickListener(this::onBackClicked);
  }

  private void onBackClicked(View view) {
    onBackPressed();
  }
}
