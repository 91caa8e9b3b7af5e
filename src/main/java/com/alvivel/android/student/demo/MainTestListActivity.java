/*
 * Shows a menu of buttons for demo and testing, and each button opens a test screen, a web page or
 * a dialog. clickHandler is public and takes a View, which is the shape used by XML onClick
 * handlers, and it branches on the clicked view's id. Most cases use intentBuilder to set a target
 * activity and extras, then start it. Cases that open TestH5Activity pass only an h5_type and
 * sometimes a landscape or shareable flag, and the URL is typed on that screen.
 */
package com.alvivel.android.student.demo;

import android.os.Bundle;
import android.view.View;

import com.alvivel.android.library.web.activity.UniversalWebViewActivity;
import com.alvivel.android.student.activity.ReportListActivity;
import com.alvivel.android.student.activity.course.StudyPlanLessonListActivity;
import com.alvivel.android.student.activity.homework.HomeworkWebViewActivity;
import com.alvivel.android.student.customtask.CustomTaskListActivity;
import com.alvivel.android.student.util.UserSession;
import com.anyang.android.student.R;

import app.page.PullRefreshActivity;
import ui.DatePickerStyles;
import popup.RewardDialogs;

public class MainTestListActivity extends PullRefreshActivity {

    /**
     * Ids without a case fall through the switch and do nothing.
     */
    public void clickHandler(View view) {
        switch (view.getId()) {
            case R.id.auto_check_list:
                // The current session token is appended as an accessToken query parameter, and the
                // confirm dialog shows the full URL before navigating.
                String url = "https://sandbox-h5.company.example/pb/pb_ai_student/#/task_list?accessToken="
                        + UserSession.getToken();
                DatePickerStyles.showConfirmDialog(this, "跳转至：", url, "go", "cancel",
                        (dialog, which) -> {
                            // Turns off the host's own parameter appending, since the token is
                            // already part of the URL.
                            intentBuilder().setTarget(HomeworkWebViewActivity.class).putBoolean("webview_host_append_params_to_url", false).putString("sourceUrl", url).start();
                            dialog.dismiss();
                        }, (d, i) -> d.dismiss());
                break;
            case R.id.native_js_comm_api:
                // Opens a JS bridge test page with sharing enabled and fixed share title, icon and
                // text.
                intentBuilder().setTarget(UniversalWebViewActivity.class)
                        .putString("pageTitle", "title")
                        .putString("sourceUrl",
                                "https://static.company.example/public/studentapp/temp/test_jsbridge.html")
                        .putBoolean("shareable", true)
                        .putString("shareTitle", "share title")
                        .putString("shareIconUrl", "http://www.company.example/assest/images/logo_title.png")
                        .putString("shareContent", "share content").start();
                break;

            // Same upload page as the next case, opened in UniversalWebViewActivity with a titled
            // page; the next case opens it in TestSysWebViewActivity.
            case R.id.btn_x5_webview_pick_image:
                intentBuilder().setTarget(UniversalWebViewActivity.class)
                        .putString("pageTitle", getString(R.string.comment_on_teacher))
                        .putString("sourceUrl",
                                "https://static.company.example/public/studentapp/temp/upload2.html").start();

                break;

            case R.id.btn_sys_webview_pick_image:
                intentBuilder().setTarget(TestSysWebViewActivity.class)
                        .putString("sourceUrl",
                                "https://static.company.example/public/studentapp/temp/upload2.html").start();

                break;

            // h5_type tells TestH5Activity which host to use for the URL entered there; see
            // openSourceUrl.
            case R.id.homework_webview:
                intentBuilder().putString("h5_type", "homework").setTarget(TestH5Activity.class).start();

                break;

            case R.id.horizontal_homework_webview:
                // TestH5Activity forwards the landscape flag to the homework host.
                intentBuilder().putString("h5_type", "homework").putBoolean("webview_host_landscape_mode", true)
                        .setTarget(TestH5Activity.class).start();

                break;

            case R.id.system_webview:
                intentBuilder().putString("h5_type", "system").setTarget(TestH5Activity.class).start();

                break;
            case R.id.ai_report_webview:
                intentBuilder().putString("h5_type", "ai_report").setTarget(TestH5Activity.class).start();
                break;
            case R.id.btn_router:
                intentBuilder().setTarget(HomeworkWebViewActivity.class)
                        .putBoolean("webview_host_append_params_to_url", false)
                        .putString("sourceUrl",
                                "https://static.company.example/public/studentapp/temp/test_router.html")
                        .start();

                break;

            case R.id.btn_lesson_list:
                intentBuilder().setTarget(CustomTaskListActivity.class).start();
                break;

            case R.id.btn_gold_reward_dialog:
                // Shows the gold reward dialog with fixed arguments and no callback.
                RewardDialogs.showGoldReward(this, "2797", 100, null, "homework");
                break;

            // The _no_token types make TestH5Activity turn off the host's parameter appending.
            case R.id.homework_webview_no_token:
                intentBuilder().putString("h5_type", "homework_no_token").setTarget(TestH5Activity.class).start();

                break;
            case R.id.horizontal_homework_webview_no_token:
                intentBuilder().putString("h5_type", "homework_no_token").putBoolean("webview_host_landscape_mode", true).setTarget(TestH5Activity.class).start();

                break;
            case R.id.system_webview_no_token:
                intentBuilder().putString("h5_type", "system_no_token").setTarget(TestH5Activity.class).start();

                break;
            case R.id.study_plan:
                // Opens a study plan lesson list with fixed string arguments.
                StudyPlanLessonListActivity.start(this, "ONLINE", "19603", "1538");
                break;
            case R.id.operation_act_shareable:
                intentBuilder().putString("h5_type", "operation_act").setTarget(TestH5Activity.class).start();
                break;
            case R.id.operation_act_not_shareable:
                // operation_act_shareable defaults to true in TestH5Activity, so only this case
                // turns sharing off.
                intentBuilder().putString("h5_type", "operation_act").putBoolean("operation_act_shareable", false).setTarget(TestH5Activity.class).start();
                break;
            case R.id.transparent_webview:
                intentBuilder().putString("h5_type", "transparent_webview").setTarget(TestH5Activity.class).start();
                break;
            case R.id.btn_common_temp:
                intentBuilder().setTarget(ReportListActivity.class).start();
                break;
            case R.id.btn_live_media:
                intentBuilder().setTarget(TestLiveStreamingActivity.class).start();
                break;
            case R.id.btn_live_media_demo:
                intentBuilder().setTarget(TestASCLessonEntranceActivity.class).start();
                break;
            case R.id.btn_share:
                intentBuilder().setTarget(TestShareActivity.class).start();
                break;
        }
    }

    /**
     * The layout supplies the buttons whose ids clickHandler handles.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setWhiteBackground();
        this.setContentView(R.layout.activity_test_list);
        this.setMiddleTextValue(this.getString(R.string.demo_and_testing));
    }
}
