/*
 * Runs the "enter class" button flow for one lesson. loadAndEnter fetches fresh lesson data.
 * onLessonTapped rejects cancelled lessons, confirmWifiThenEnter asks for consent on mobile data,
 * and showTipThenEnter shows a one-time video tip. dispatchByPlatform then routes the lesson to
 * the AOC SDK or the ASC classroom by its live-platform string. Each path ends by tracking an
 * event and enabling or disabling the view's enter button. The view is held weakly and read again
 * before every UI call, so callbacks that arrive after the screen is gone skip their UI work.
 */
package clazz.join;

import android.content.Context;
import android.content.DialogInterface;

import androidx.fragment.app.FragmentActivity;

import app.analytics.KibanaUtils;
import app.player.event.Marker;
import app.player.event.SessionListener;

import com.alvivel.android.aoc.Aoc;
import com.alvivel.android.asc.ASCLessonMode;
import com.alvivel.android.asc.ASCSDK;
import com.alvivel.android.asc.ASCSession;
import com.alvivel.android.library.helper.ApiError;
import com.alvivel.android.library.update.UpdateUtils;
import com.alvivel.android.student.App;
import com.alvivel.android.student.helper.ApiServiceFactory;
import com.alvivel.android.student.helper.NextLessonHelper;
import com.alvivel.android.student.model.Lesson;
import com.alvivel.android.student.util.AppUtil;
import com.alvivel.android.student.util.DialogHelper;
import com.alvivel.android.student.util.UserSession;
import com.alvivel.aoc.sdk.AocSDK;
import com.alvivel.aoc.sdk.IJoinClassCallback;
import com.alvivel.aoc.sdk.JoinClassParams;
import com.alvivel.logcollector.LogCollector;
import com.alvivel.logcollector.model.LogDataMap;
import com.anyang.android.student.R;
import com.google.gson.JsonObject;

import org.apache.commons.lang3.StringUtils;

import common.LoadingTransformer;
import common.ToastUtil;
import common.WifiTipHelper;
import dialogs.DialogUtils;
import base.BaseView;
import page.TrackedView;
import prefs.PrefsUtil;
import subscriber.ActionSubscriber;
import callback.RequestCallback;
import tracking.AscTracker;
import tracking.ErrorPayload;
import tracking.EventTracker;

import java.lang.ref.WeakReference;
import java.util.Collections;

/**
 * 进班按钮逻辑管理者
 */
public class LessonEntryPresenter {
    /**
     * Weak so that asynchronous SDK, API and dialog callbacks do not keep the screen alive; every
     * reader must handle get() returning null.
     */
    private final WeakReference viewRef;

    public LessonEntryPresenter(LessonEntryView view) {
        this.viewRef = new WeakReference(view);
    }

    /**
     * A null lesson, which the fetch success path can pass on, is handled like a cancelled one: a
     * lesson_cancel dialog if the view is alive, a "cancel" action and a disabled button.
     */
    private void onLessonTapped(Lesson lesson) {
        if (lesson == null || lesson.isCancelled()) {
            LessonEntryView view = (LessonEntryView) viewRef.get();
            if (view != null) {
                DialogUtils.showSimpleDialog(view.getActivity(), null, App.getAppContext().getString(R.string.lesson_cancel));
            }

            EventTracker.trackAction("cancel");
            disableEnterButton();
        } else {
            confirmWifiThenEnter(lesson);
        }
    }

    /**
     * The event name is the page name plus a suffix; for example, page "home" with confirm=true
     * logs "home.classroom_enter_confirm". Nothing is logged once the view is gone.
     */
    private void logClassroomClick(boolean confirm, String lessonId) {
        LessonEntryView entryView = (LessonEntryView) viewRef.get();
        if (entryView != null) {
            LogDataMap logDataMap = new LogDataMap();
            logDataMap.put("awj_lesson_id", lessonId);
            String suffix = confirm ? ".classroom_enter_confirm" : ".classroom_enter_cancel";
            LogCollector.event("click", entryView.getPageName() + suffix, logDataMap);
        }
    }

    /**
     * The view is the value read at dispatch time and may already be null; in that case the
     * attempt ends with the loading hidden and the button disabled, before any SDK call.
     */
    private void joinAocClass(final LessonEntryView view, final Lesson lesson) {
        showLoading();

        if (view == null) {
            hideLoading();
            disableEnterButton();
            return;
        }

        // Registered before joinClass so the outcome of this join reaches this callback. On
        // success the button is enabled and the server is told the lesson started.
        AocSDK.getInstance().registerJoinClassCallback(new IJoinClassCallback() {
            @Override
            public void onNeedUpdate(String force, String message) {
                UpdateUtils.showUpdateDialog(view.getActivity(), message);
            }

            @Override
            public void onLeaveClass() {

            }

            @Override
            public void onJoinClassSuccess() {
                hideLoading();
                enableEnterButton();
                startAwjLesson(lesson.getId());
            }

            // Maps SDK codes to feedback. 100 shows the video permission tip. 1001 means the token
            // expired. 1002, 91 and 92 show the system error dialog with its own title. 2 is only
            // tracked. 1003, 1004 and 1005 mean not begun, ended and duplicate join. Any other
            // code shows the network error message. Every mapped code ends with the button
            // disabled. The early return when the view or activity is gone leaves the button
            // unchanged.
            @Override
            public void onError(int errorCode) {
                hideLoading();

                if (view == null || view.getActivity() == null) {
                    return;
                }
                final Context context = view.getActivity();
                JsonObject extraInfo = null;
                // extraInfo carries the raw code only for 1003, 1004, 1005 and the fallback; for
                // example, code 1005 sends {"errorCode":1005} with the duplicate-join message.
                if (errorCode == 100) {
                    if (view != null && view.getActivity() != null) {
                        DialogHelper.showVideoPermissionTip(context);
                        EventTracker.trackTip(context.getString(R.string.video_lesson_permission_content));

                    }
                } else if (errorCode == 1001) {
                    showErrorDialog(null, context.getString(R.string.token_expired_msg), null);
                    EventTracker.trackAction("lesson_token_expired");
                } else if (errorCode == 1002) {
                    showErrorDialog(context.getString(R.string.join_aoc_class_system_error_title),
                            context.getString(R.string.aoc_system_error_msg), context.getString(R.string.known));
                    EventTracker.trackError("lesson_other_error", context.getString(R.string.join_aoc_class_system_error_title) + context.getString(R.string.aoc_system_error_msg), null);
                } else if (errorCode == 2) {
                    EventTracker.trackAction("need_update");
                } else if (errorCode == 1005) {
                    showErrorDialog(null, context.getString(R.string.aoc_duplicated_join_msg), null);
                    extraInfo = new JsonObject();
                    extraInfo.addProperty("errorCode", errorCode);
                    EventTracker.trackError("lesson_other_error", context.getString(R.string.aoc_duplicated_join_msg), extraInfo);
                } else if (errorCode == 1003) {
                    showErrorDialog(null, context.getString(R.string.aoc_class_not_begin), null);
                    extraInfo = new JsonObject();
                    extraInfo.addProperty("errorCode", errorCode);
                    EventTracker.trackError("lesson_other_error", context.getString(R.string.aoc_class_not_begin), extraInfo);
                } else if (errorCode == 1004) {
                    showErrorDialog(null, context.getString(R.string.aoc_class_is_end), null);   // 课程已结束
                    extraInfo = new JsonObject();
                    extraInfo.addProperty("errorCode", errorCode);
                    EventTracker.trackError("lesson_other_error", context.getString(R.string.aoc_class_is_end), extraInfo);
                } else if (errorCode == 92 || errorCode == 91) {
                    showErrorDialog(context.getString(R.string.join_aoc_class_system_error_title),
                            context.getString(R.string.aoc_system_error_msg), context.getString(R.string.known));
                    // Both codes share one dialog but are tracked apart: 92 as empty_lesson_id, 91
                    // as lesson_null_token.
                    EventTracker.trackError(errorCode == 92 ? "empty_lesson_id" : "lesson_null_token",
                            context.getString(R.string.join_aoc_class_system_error_title) + context.getString(R.string.aoc_system_error_msg), null);
                } else {

                    showErrorDialog(null, context.getString(R.string.aoc_join_class_network_error), null);
                    extraInfo = new JsonObject();
                    extraInfo.addProperty("errorCode", errorCode);
                    EventTracker.trackError("lesson_other_error", context.getString(R.string.aoc_join_class_network_error), extraInfo);
                }

                disableEnterButton();
            }
        });

        // Credentials come from UserSession. The SDK gets lesson.getLessonId(), while the API
        // fetch and startAwjLesson use lesson.getId().
        JoinClassParams joinClassParams = new JoinClassParams.Builder().token(UserSession.getToken()).userUUID(UserSession.getUuid())
                .displayName(UserSession.getChineseName()).phoneNumber(UserSession.getMobilePhone())
                .lessonId(lesson.getLessonId()).build();
        AocSDK.getInstance().joinClass(joinClassParams);

    }

    /**
     * Enters an ASC room. It needs a live view, because it calls getActivity directly, and a
     * non-empty room id.
     */
    private void enterAscClassroom(final LessonEntryView view, final Lesson lesson) {

        showLoading();
        if (view == null) {
            hideLoading();
            disableEnterButton();
            return;
        }
        // When StringUtils.isEmpty holds for the room id, the classroom is not opened. Instead a
        // toast is shown, asc_no_lesson_id is tracked and the button is disabled.
        if (StringUtils.isEmpty(lesson.getRoomId())) {
            hideLoading();
            ToastUtil.showToast(view.getActivity().getString(R.string.asc_room_id_not_exist));
            AscTracker.trackEvent("asc_no_lesson_id", null);
            disableEnterButton();
            return;
        }

        // The session opens in VOD mode when isASCVodLesson is true and in NORMAL mode otherwise,
        // authenticated with the user's uuid and token.
        ASCSession session = ASCSession.create(lesson.getRoomId())
                .lessonMode(lesson.isASCVodLesson() ? ASCLessonMode.VOD : ASCLessonMode.NORMAL)
                .userUUID(UserSession.getUuid())
                .token(UserSession.getToken());

        // onMarker reports entry problems. Position 10003 shows the video permission tip, while
        // any other marker shows the ASC library's generic entry error and tracks the marker
        // label. Both disable the button. A user-agent header from AppUtil is passed along.
        ASCSDK.enterClassroom(view.getActivity(), session, new SessionListener() {
            @Override
            public void onSessionStart(ASCSession session) {
            }

            @Override
            public void onMarker(Marker marker) {
                hideLoading();
                Context context = null;
                if (10003 == marker.position) {
                    if (view != null && view.getActivity() != null) {
                        context = view.getActivity();
                        DialogHelper.showVideoPermissionTip(context);
                        EventTracker.trackTip(context.getString(R.string.video_lesson_permission_content));
                    }
                } else {
                    // This string comes from the ASC library's own resources, not the app's R.
                    showErrorDialog(null, App.getAppContext().getString(com.alvivel.android.asc.R.string.asc_error_enter_classroom), null);
                    EventTracker.trackError("lesson_other_error", marker.label, null);
                }
                disableEnterButton();
            }

            @Override
            public void onSessionEnd(ASCSession session) {
            }
        }, Collections.singletonMap("user-agent", AppUtil.getUserAgent()));
        // Runs as soon as enterClassroom returns, not on onSessionStart. The button is enabled and
        // the start is signalled at once, and a later onMarker can still disable it.
        hideLoading();
        startAwjLesson(lesson.getId());
        enableEnterButton();
    }


    private void hideLoading() {
        if (viewRef.get() != null) {
            ((LessonEntryView) viewRef.get()).hideLoading();
        }

    }

    private void disableEnterButton() {
        LessonEntryView view = (LessonEntryView) viewRef.get();
        if (view != null) {
            view.setEnterButtonEnabled(false);
        }

    }

    private void enableEnterButton() {
        LessonEntryView view = (LessonEntryView) viewRef.get();
        if (view != null) {
            view.setEnterButtonEnabled(true);
        }

    }

    /**
     * Guards run in order: no logged-in user, a null lesson, then a null platform. Each one tracks
     * its own action and disables the button.
     */
    private void dispatchByPlatform(Lesson lesson) {

        if (UserSession.getUser() == null) {
            EventTracker.trackAction("lesson_null_user");
            disableEnterButton();
            return;
        }
        if (lesson == null) {
            EventTracker.trackAction("empty_lesson_id");
            disableEnterButton();
            return;
        }
        if (lesson.getLivePlatform() == null) {
            EventTracker.trackAction("unknown_platform");
            disableEnterButton();
            return;
        }

        // May be null; joinAocClass and enterAscClassroom both handle that.
        LessonEntryView view = (LessonEntryView) viewRef.get();

        final String livePlatform = lesson.getLivePlatform();
        // Matching ignores case, so "AOC" and "aoc" both join via AOC. A "zoom" lesson does
        // nothing here and leaves the button as it was, and any other string is tracked as
        // unknown_platform.
        if ("aoc".equalsIgnoreCase(livePlatform)) {
            joinAocClass(view, lesson);
        } else if ("zoom".equalsIgnoreCase(livePlatform)) {
            // nothing to do for Zoom lessons
        } else if ("asc".equalsIgnoreCase(livePlatform)) {
            enterAscClassroom(view, lesson);
        } else {
            EventTracker.trackAction("unknown_platform");
            disableEnterButton();
        }
    }

    /**
     * When StringUtils.isEmpty holds for the title or the button name, the dialog uses
     * aoc_error_dialog_title and "known" in their place.
     */
    private void showErrorDialog(String title, String message, String buttonName) {
        // No dialog is shown once the view is gone. For example, showErrorDialog(null, msg, null)
        // shows the aoc_error_dialog_title title and the "known" button.
        LessonEntryView view = (LessonEntryView) viewRef.get();
        if (view == null) {
            return;
        }
        DialogUtils.showConfirmDialog(view.getActivity(),
                StringUtils.isEmpty(title) ? App.getAppContext().getString(R.string.aoc_error_dialog_title) : title,
                message,
                StringUtils.isEmpty(buttonName) ? App.getAppContext().getString(R.string.known) : buttonName);
    }

    /**
     * The Wi-Fi prompt appears only on a mobile network with a live view; with no view it goes
     * straight to the tip step. Confirming continues the flow, while cancelling tracks a "wifi"
     * click and disables the button.
     */
    private void confirmWifiThenEnter(final Lesson lesson) {
        if (WifiTipHelper.isMobileNetwork() && viewRef.get() != null) {
            WifiTipHelper.showWifiDialog(((LessonEntryView) viewRef.get()).getActivity(),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            showTipThenEnter(lesson);
                        }
                    }, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            EventTracker.trackClick("wifi");
                            disableEnterButton();
                        }
                    });
        } else {
            showTipThenEnter(lesson);
        }
    }

    private void showLoading() {
        if (viewRef.get() != null) {
            ((LessonEntryView) viewRef.get()).showLoading("");
        }
    }


    /**
     * The flag is written before the dialog is shown, so the tip appears at most once per install,
     * whichever button is pressed. The tip is skipped, and the lesson dispatched directly, on pad
     * builds, after the flag is set, or when the view is gone.
     */
    private void showTipThenEnter(final Lesson lesson) {
        final LessonEntryView view = (LessonEntryView) viewRef.get();

        boolean hasShowedVideoLessonTip = PrefsUtil.getBoolean("showed_video_lesson_tip", false);
        if (App.getAppContext().getResources().getBoolean(R.bool.is_pad_for_aoc)
                || hasShowedVideoLessonTip
                || view == null) {
            dispatchByPlatform(lesson);
        } else {
            PrefsUtil.putBoolean("showed_video_lesson_tip", true);
            DialogUtils.showTwoButtonDialog(view.getActivity(),
                    App.getAppContext().getString(R.string.video_lesson_tip_title),
                    App.getAppContext().getString(R.string.video_lesson_tip),
                    App.getAppContext().getString(R.string.video_lesson_positive_btn_text),
                    App.getAppContext().getString(R.string.video_lesson_negative_btn_text),
                    new DialogInterface.OnClickListener() {
                        // Confirm logs the classroom click with the lesson's getLessonId() and
                        // continues to platform routing.
                        public void onClick(DialogInterface dialog, int which) {
                            logClassroomClick(true, lesson.getLessonId());
                            dispatchByPlatform(lesson);
                        }
                    }, new DialogInterface.OnClickListener() {
                        // Cancel logs the declined click, tracks show_live_lesson_tip and disables
                        // the button; no class is entered.
                        public void onClick(DialogInterface dialogInterface, int i) {
                            logClassroomClick(false, lesson.getLessonId());
                            EventTracker.trackClick("show_live_lesson_tip");
                            disableEnterButton();
                        }
                    });
        }
    }

    /**
     * Tells the server the lesson has started. The result of a success is ignored. An error goes
     * to ApiError.handle when present and is tracked under the task path.
     */
    private void startAwjLesson(String lessonId) {

        NextLessonHelper.getInstance().signalStartAwjLesson(lessonId).subscribe(new RequestCallback((BaseView) viewRef.get()) {
            public void onError(ApiError error) {
                if (error != null) {
                    error.handle();
                }
                EventTracker.trackRequest("tasks/start_awj_lesson", new ErrorPayload(error).toString());
            }

            public void onSuccess() {
            }
        });
    }

    /**
     * Fetches a fresh "AOT" copy of the lesson by getId(), with loading shown both here and
     * through LoadingTransformer. The fetched lesson, not the argument, then drives the rest of
     * the flow.
     */
    private void fetchAotLesson(final Lesson lesson) {
        showLoading();
        ApiServiceFactory.getApiService().getAOTLesson(lesson.getId(), "AOT")
                .compose(LoadingTransformer.loading())
                .subscribe(new ActionSubscriber((BaseView) viewRef.get()) {
                    public void onSuccess(Object bean) {
                        handleLesson((Lesson) bean);
                    }

                    // On failure the flow still goes on with the original argument lesson; the
                    // request is tracked under a path such as "tasks/awj_lessons/42" for getId()
                    // "42".
                    public void onError(ApiError error) {
                        hideLoading();
                        EventTracker.trackRequest(String.format("tasks/awj_lessons/%s", new Object[]{lesson.getId()}), new ErrorPayload(error).toString());
                        onLessonTapped(lesson);
                        if (lesson.isAocLesson()) {
                            Aoc.trackOpenLesson(lesson.getLessonId());
                        }
                    }

                    // The parameter shadows the outer lesson, so this acts on the fetched result.
                    // A null result skips the reporting and falls into the cancelled branch of
                    // onLessonTapped.
                    private void handleLesson(Lesson lesson) {
                        hideLoading();
                        if (lesson != null) {
                            KibanaUtils.reportClassroomEnter(lesson.getLivePlatform());
                            if (lesson.isAocLesson()) {
                                Aoc.trackOpenLesson(lesson.getLessonId());
                            }
                        }

                        onLessonTapped(lesson);
                    }
                });
    }

    /**
     * The public entry point: a null lesson disables the button without any request.
     */
    public void loadAndEnter(Lesson lesson) {
        if (lesson == null) {
            disableEnterButton();
        } else {
            fetchAotLesson(lesson);
        }
    }

    /**
     * Everything the presenter needs from the screen; getActivity may return null and is checked
     * before some dialogs.
     */
    public interface LessonEntryView extends BaseView, TrackedView {
        void setEnterButtonEnabled(boolean enabled);

        void hideLoading();

        FragmentActivity getActivity();

        void showLoading(String message);
    }
}
