/*
 * Runs the flows for joining a class and reacting to the server's answer. The entry points look a
 * class up by code or by id, and ClazzQuerySubscriber shows a confirm dialog whose confirm button
 * calls subscribeJoin, which sends the join request to JoinClazzSubscriber. The "webinar" mode
 * skips the lookup and joins a live class directly, with LiveJoinSubscriber showing a success or
 * failure dialog. Each subscriber and listener carries the view and the finishActivity flag, and
 * most outcomes end in NavigationUtil.finishFragmentActivity with that flag; dialog paths finish
 * only once a button is tapped.
 */
package clazz.join;

import android.content.DialogInterface;
import android.content.Intent;

import com.alvivel.android.alo7dialog.Alo7Dialog;
import com.alvivel.android.library.helper.ApiError;
import com.alvivel.android.student.App;
import com.alvivel.android.student.activity.MainActivity;
import com.alvivel.android.student.helper.ConfigHelper;
import com.alvivel.android.student.helper.SchoolHelper;
import com.alvivel.android.student.mine.activity.ClazzListActivity;
import com.alvivel.android.student.model.Clazz;
import com.alvivel.android.student.model.LiveCourse;
import com.alvivel.android.student.model.util.DialogVOModelUtil;
import com.alvivel.android.student.util.NavigationUtil;
import com.alvivel.logcollector.LogCollector;
import com.alvivel.logcollector.model.LogDataMap;
import com.anyang.android.student.R;
import com.google.common.collect.Lists;

import java.util.List;

import base.ActivityView;
import base.BaseView;
import base.ReviewView;
import collection.CollectionUtils;
import common.LoadingTransformer;
import common.ToastUtil;
import event.ClazzChangedEvent;
import event.ClazzJoinedEvent;
import app.launcher.ActivityLauncher;
import io.reactivex.CompletableTransformer;
import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;
import request.RequestContext;
import subscriber.ActionSubscriber;
import callback.RequestCallback;
import dialog.DialogVO;
import ui.DatePickerStyles;

public abstract class JoinClazzHelper {

    /**
     * Called by ConfirmJoinListener after the user confirms; the transition is the Completable
     * loading transformer chosen by the entry point that started the flow.
     */
    static void subscribeJoin(String classCode, BaseView baseView, boolean finishActivity,
                                     CompletableTransformer transition, ActivityLauncher audioController) {

        subscribeJoinObserver(classCode,
                baseView, finishActivity, transition, audioController);
    }

    /**
     * The lookup runs on the io scheduler and is observed on the main thread, then the loading
     * transformer is applied, so ClazzQuerySubscriber builds its dialogs on the main thread. The
     * same view serves as request context and as view, and joinTransformer is kept for the later
     * join request.
     */
    private static void subscribeWith(Observable querObservable, BaseView baseView,
                                      boolean finishActivity, ObservableTransformer loadTransformer,
                                      CompletableTransformer joinTransformer, ActivityLauncher launcher) {

        querObservable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .compose(loadTransformer).subscribe(new ClazzQuerySubscriber(baseView, baseView, finishActivity, joinTransformer, launcher));
    }

    /**
     * Package-visible wrappers over the two log events, used by LiveJoinSubscriber and its
     * listeners with the reason codes built there.
     */
    static void logReceiveLessonClick(String reason) {
        logClickEvent(reason);
    }

    static void logReceiveLessonImpression(String reason) {
        logImpressionEvent(reason);
    }

    /**
     * Lookup by class code, used by joinPublicClazz; the by-id lookup below serves joinClazz and
     * the "offline" mode.
     */
    private static Observable fetchClazzObservable(String clazzCode) {
        return SchoolHelper.getSchoolHelper().fetchSchoolClazzByCode(clazzCode);
    }

    private static Observable fetchLiveClazzObservable(String clazzCode) {
        return SchoolHelper.getSchoolHelper().fetchSchoolClazzById(clazzCode);
    }

    /**
     * The page is finished without a request when StringUtils.isEmpty holds for either argument.
     * Only "offline" and "webinar" act; any other mode returns with no request and without
     * finishing the page.
     */
    public static void joinClazzByMode(String classCode, String clazzModel,
                                       ReviewView reviewView, boolean finishActivity) {

        if (StringUtils.isEmpty(clazzModel) || StringUtils.isEmpty(classCode)) {
            NavigationUtil.finishFragmentActivity(reviewView, finishActivity);
            return;
        }
        switch (clazzModel) {
            // "offline" looks the class up by id and then follows the same confirm-and-join flow
            // as joinClazz, with the review view's loading transformers and page launcher.
            case "offline": {
                Observable querySoonLiveObservable = fetchLiveClazzObservable(classCode);
                subscribeWith(querySoonLiveObservable, reviewView, finishActivity,
                        LoadingTransformer.reviewObservableLoading(reviewView, true),
                        LoadingTransformer.reviewCompletableLoading(reviewView, true), reviewView.getPageLauncher());
                break;
            }
            case "webinar": {
                joinWebinar(classCode, reviewView, finishActivity);
            }
        }
    }

    /**
     * Joins in one request with no lookup or confirm dialog; unlike subscribeWith, no schedulers
     * are applied here, and LiveJoinSubscriber shows the result.
     */
    private static void joinWebinar(String classCode, ReviewView reviewView, boolean finishActivity) {
        Observable joinWebinarObservable = SchoolHelper.getSchoolHelper().joinLiveClazz2(classCode);
        joinWebinarObservable.compose(LoadingTransformer.reviewObservableLoading(reviewView, true))
                .subscribe(new LiveJoinSubscriber(reviewView, reviewView, finishActivity));
    }

    /**
     * This returns silently, without finishing, when StringUtils.isEmpty holds for the code.
     * finishActivity is always false here, so this flow never closes the calling activity.
     */
    public static void joinPublicClazz(String classCode,
                                       ActivityView actView) {

        if (StringUtils.isEmpty(classCode)) {
            return;
        }

        // The lookup uses the code, but ConfirmJoinListener later joins with the id from the
        // returned Clazz.
        Observable querObservable = fetchClazzObservable(classCode);

        JoinClazzHelper.subscribeWith(querObservable,
                actView, false, LoadingTransformer.activityObservableLoading(actView, true),
                LoadingTransformer.activityCompletableLoading(actView, true), actView.getPermissionHelper());
    }

    /**
     * Same confirm-and-join flow as joinPublicClazz, for a class known by its id (a scanned QR
     * code carries the id). An empty id does nothing.
     */
    public static void joinClazz(String clazzId, ActivityView actView) {
        if (StringUtils.isEmpty(clazzId)) {
            return;
        }

        Observable querObservable = fetchLiveClazzObservable(clazzId);

        JoinClazzHelper.subscribeWith(querObservable,
                actView, false, LoadingTransformer.activityObservableLoading(actView, true),
                LoadingTransformer.activityCompletableLoading(actView, true), actView.getPermissionHelper());
    }

    /**
     * The transition is composed onto the join request before subscribing, and JoinClazzSubscriber
     * receives the id it joined for logging.
     */
    private static void subscribeJoinObserver(String clazzCode, BaseView baseView,
                                              boolean needFinishAc,
                                              CompletableTransformer transition,
                                              ActivityLauncher navigator) {

        SchoolHelper.getSchoolHelper().joinClazz(clazzCode).compose(transition)
                .subscribe(new JoinClazzSubscriber(baseView, clazzCode, baseView, navigator, needFinishAc));
    }

    private static void logClickEvent(String reason) {
        LogCollector.event("LiveClazzDialog.receive_lesson_click", reason);
    }

    private static void logImpressionEvent(String reason) {
        LogCollector.event("LiveClazzDialog.receive_lesson_impression", reason);
    }

    /**
     * Handles the result of the join request: success refreshes app state and opens the class
     * list, and errors are mapped by server error code.
     */
    static class JoinClazzSubscriber extends RequestCallback {

        final BaseView baseView;
        /**
         * Holds the id passed by ConfirmJoinListener, which is logged on success.
         */
        final String classCode;
        final boolean isFinishActivity;

        /**
         * Launcher used on success to open ClazzListActivity.
         */
        final ActivityLauncher audioController;

        JoinClazzSubscriber(RequestContext context, String clazzCode, BaseView baseView
                , ActivityLauncher controller, boolean activity) {

            super(context);
            this.classCode = clazzCode;
            this.baseView = baseView;
            audioController = controller;
            isFinishActivity = activity;
        }

        @Override
        public void onSuccess() {

            LogDataMap extraData = new LogDataMap();
            extraData.put("clazz_id", classCode);
            LogCollector.event("JoinClazzProcessor.join_class_click", null, extraData);

            ToastUtil.showSuccessToast(baseView.getActivity().getString(R.string.join_succ));

            // Configurations are refreshed and both events are posted sticky, so subscribers that
            // register after this point still receive them.
            ConfigHelper.getInstance().refreshConfigurations();
            EventBus.getDefault().postSticky(new ClazzJoinedEvent());
            EventBus.getDefault().postSticky(new ClazzChangedEvent());

            // The class list is started before the finish call for the current page.
            audioController.setTargetClass(ClazzListActivity.class).start();
            NavigationUtil.finishFragmentActivity(baseView, isFinishActivity);
        }

        /**
         * When StringUtils.isNotEmpty rejects the error code, the base handling runs and the page
         * finishes. For the two "full" codes the page stays open behind a dialog and finishes only
         * when its button is tapped. Every other code finishes the page at once.
         */
        @Override
        public void onError(ApiError apiError) {

            String errorCode = apiError.getErrorCode();
            if (!StringUtils.isNotEmpty(errorCode)) {
                super.onError(apiError);
                NavigationUtil.finishFragmentActivity(baseView, isFinishActivity);
                return;
            }

            switch (errorCode) {

                case "clazzs.already_join_clazz":
                    ToastUtil.showToast(App.getAppContext().getString(R.string.already_add_this_clazz));
                    NavigationUtil.finishFragmentActivity(baseView, isFinishActivity);
                    break;
                case "clazzs.public_clazz_is_full":
                    // The dialog has no title; the listener keeps this subscriber so the tap can
                    // read its view and flag and finish the page then.
                    DatePickerStyles.showMessageDialog(baseView.getActivity(), null,
                            App.getAppContext().getString(R.string.public_clazz_full),
                            App.getAppContext().getString(R.string.known), new PublicFullClickListener(this));

                    break;
                case "clazzs.private_clazz_is_full":
                    DatePickerStyles.showMessageDialog(baseView.getActivity(), null,
                            App.getAppContext().getString(R.string.private_clazz_full),
                            App.getAppContext().getString(R.string.known), new PrivateFullClickListener(this));
                    break;
                case "clazzs.not_find_clazzs":
                    ToastUtil.showToast(App.getAppContext().getString(R.string.clazz_not_found));
                    NavigationUtil.finishFragmentActivity(baseView, isFinishActivity);
                    break;
                default:
                    super.onError(apiError);
                    NavigationUtil.finishFragmentActivity(baseView, isFinishActivity);
                    break;
            }
        }

        /**
         * Finishes the page when the public "class full" dialog button is tapped; the dialog is
         * not dismissed here. PrivateFullClickListener below does the same for the private case.
         */
        static class PublicFullClickListener implements DialogInterface.OnClickListener {

            final JoinClazzSubscriber clazzSubscriber;

            PublicFullClickListener(JoinClazzSubscriber subscriber) {
                clazzSubscriber = subscriber;
            }

            @Override
            public void onClick(DialogInterface dialog, int which) {
                NavigationUtil.finishFragmentActivity(clazzSubscriber.baseView,
                        clazzSubscriber.isFinishActivity);
            }
        }

        static class PrivateFullClickListener implements DialogInterface.OnClickListener {

            final JoinClazzSubscriber clazzSubscriber;

            PrivateFullClickListener(JoinClazzSubscriber subscriber) {
                clazzSubscriber = subscriber;
            }

            @Override
            public void onClick(DialogInterface dialog, int which) {
                NavigationUtil.finishFragmentActivity(clazzSubscriber.baseView,
                        clazzSubscriber.isFinishActivity);
            }
        }
    }

    /**
     * Receives the looked-up Clazz, turns it into a confirm dialog, and keeps the join transformer
     * and launcher to hand on to subscribeJoin when the user confirms.
     */
    static class ClazzQuerySubscriber extends ActionSubscriber<Clazz> {

        final BaseView mBaseView;
        final boolean isFinishActivity;

        final CompletableTransformer joinTransitionStringima;
        final ActivityLauncher audioController;

        ClazzQuerySubscriber(RequestContext context, BaseView baseView, boolean finishActivity,
                             CompletableTransformer transition
                , ActivityLauncher activityLauncher) {

            super(context);
            mBaseView = baseView;
            joinTransitionStringima = transition;
            isFinishActivity = finishActivity;
            audioController = activityLauncher;
        }

        @Override
        public void onError(ApiError apiError) {
            String errorCode = apiError.getErrorCode();

            // A missing class gets its own toast; every other error goes to the base handling.
            // Both branches finish the page.
            if (StringUtils.equals(errorCode, "clazzs.not_find_clazzs")) {
                ToastUtil.showToast(App.getAppContext().getString(R.string.clazz_not_found));
                NavigationUtil.finishFragmentActivity(mBaseView, isFinishActivity);
            } else {
                super.onError(apiError);
                NavigationUtil.finishFragmentActivity(mBaseView, isFinishActivity);
            }
        }

        @Override
        public void onNext(Clazz clazz) {
            showJoinConfirmDialog(clazz);
        }

        public void showJoinConfirmDialog(Clazz clazz) {
            // A forbidden class only shows a toast and returns, leaving the page open and sending
            // no join.
            if (clazz.isForbidOperation()) {
                ToastUtil.showToast(mBaseView.getActivity().getString(R.string.join_clazz_forbid));
                return;
            }
            // The event name joins to "click.success" and the value is the view's title2 followed
            // by ".click_button_join_class".
            LogCollector.event(StringUtils.join(new String[]{"click", ".success"}),
                    StringUtils.join(new String[]{mBaseView.getTitle2(), ".", "click_button_join_class"}));
            // The class is wrapped in a one-element list for DialogVOModelUtil; when it yields no
            // rows, no dialog is shown and the page finishes.
            List<DialogVO> list = DialogVOModelUtil.getVOList(Lists.newArrayList(clazz)
                    , false);

            if (CollectionUtils.isNotEmpty(list)) {
                new Alo7Dialog(mBaseView.getActivity())
                        .setTopImage(R.drawable.pic_popup_class)
                        .setTitle(mBaseView.getActivity().getString(R.string.join_clazz))
                        .setListItems(list)
                        .setLeftButton(mBaseView.getActivity().getString(com.alvivel.android.aoc.R.string.cancel),new CancelJoinListener(this))
                        .setRightButton(mBaseView.getActivity().getString(R.string.confirm_to_join), new ConfirmJoinListener(this, clazz))
                        .show();
            } else {
                NavigationUtil.finishFragmentActivity(mBaseView, isFinishActivity);
            }
        }

        /**
         * Cancel dismisses the dialog and finishes the page without any join request.
         */
        static class CancelJoinListener implements DialogInterface.OnClickListener {

            final ClazzQuerySubscriber subscriber;

            CancelJoinListener(ClazzQuerySubscriber clazzSubscriber) {
                subscriber = clazzSubscriber;
            }

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                NavigationUtil.finishFragmentActivity(subscriber.mBaseView, subscriber.isFinishActivity);
            }
        }

        static class ConfirmJoinListener implements DialogInterface.OnClickListener {

            final ClazzQuerySubscriber subscriber;
            final Clazz clazz;

            ConfirmJoinListener(ClazzQuerySubscriber clazzSubscriber, Clazz clazz) {
                subscriber = clazzSubscriber;
                this.clazz = clazz;
            }

            @Override
            public void onClick(DialogInterface dialog, int which) {

                    // A class whose id StringUtils.isNotEmpty rejects is not joined, and the page
                    // finishes instead. The dialog is dismissed in both cases.
                    if (StringUtils.isNotEmpty(clazz.getId())) {
                        // The join receives the Completable transformer and launcher that the
                        // entry point stored on the query subscriber.
                        JoinClazzHelper.subscribeJoin(clazz.getId(),
                                subscriber.mBaseView, subscriber.isFinishActivity, subscriber.joinTransitionStringima,
                                subscriber.audioController);
                    } else {
                        NavigationUtil.finishFragmentActivity(subscriber.mBaseView, subscriber.isFinishActivity);
                    }
                    dialog.dismiss();
            }
        }
    }

    /**
     * Handles the webinar join request. A LiveCourse means success and shows a dialog naming the
     * school and course. An error shows a dialog with a reason. Each dialog logs an impression
     * when shown and some of its buttons log a click.
     */
    static class LiveJoinSubscriber extends ActionSubscriber<LiveCourse> {

        final ReviewView mReviewView;
        final boolean isFinishActivity;

        LiveJoinSubscriber(RequestContext context, ReviewView reviewView, boolean finishActivity) {
            super(context);
            mReviewView = reviewView;
            isFinishActivity = finishActivity;
        }

        @Override
        public void onError(ApiError apiError) {
            String errorCode = apiError.getErrorCode();
            Alo7Dialog alo7Dialog = new Alo7Dialog(mReviewView.getActivity());
            alo7Dialog.setTopImage(R.drawable.ic_live_no)
                    .setTitle(mReviewView.getActivity().getString(R.string.join_live_clazz));

            // code is the reason sent to both logs; it stays "abnormal" for a null error code,
            // "clazzs.awj_server_error" and any unknown code. For example "clazzs.beyond_capacity"
            // shows the capacity message and logs "limit" on impression and again when the button
            // is tapped.
            String message = null;
            String code = "abnormal";

            if (errorCode == null) {
                message = mReviewView.getActivity().getString(R.string.live_clazz_join_error);
            } else {
                switch (errorCode) {
                    case "clazzs.expired":
                        message = mReviewView.getActivity().getString(R.string.live_clazz_expired);
                        code = "invalid";

                        break;
                    case "clazzs.already_join_clazz":
                        message = mReviewView.getActivity().getString(R.string.already_in_live_clazz);
                        code = "has_received";

                        break;
                    case "clazzs.beyond_capacity":
                        message = mReviewView.getActivity().getString(R.string.live_clazz_reach_capacity);
                        code = "limit";
                        break;

                    case "clazzs.not_find_clazzs":
                        message = mReviewView.getActivity().getString(R.string.live_clazz_not_exist);
                        code = "nonexisten";
                        break;

                    case "clazzs.awj_server_error":
                        message = mReviewView.getActivity().getString(R.string.live_clazz_join_error);
                        break;
                    default:
                        message = mReviewView.getActivity().getString(R.string.live_clazz_join_error);
                        break;
                }
            }
            // The impression is logged before the dialog is shown; KnownListener logs the click
            // with the same code.
            logReceiveLessonImpression(code);
            alo7Dialog.setMessage(message)
                    .setMiddleButton(mReviewView.getActivity().getString(R.string.known), new KnownListener(this, code))
                    .show();
        }

        @Override
        public void onNext(LiveCourse liveCourse) {
            showLiveJoinSuccess(liveCourse);
        }

        /**
         * The message is formatted with the school name and course name from the LiveCourse; the
         * impression reason "success" matches the click logged by CheckImmediatelyListener.
         */
        public void showLiveJoinSuccess(LiveCourse liveCourse) {
            new Alo7Dialog(mReviewView.getActivity())
                    .setTopImage(R.drawable.ic_live)
                    .setTitle(mReviewView.getActivity().getString(R.string.join_live_clazz))
                    .setMessage(mReviewView.getActivity().getString(R.string.join_live_clazz_success,
                            liveCourse.getSchoolName(), liveCourse.getCourseName()))
                    .setLeftButton(mReviewView.getActivity().getString(R.string.check_later), new CheckLaterListener(this))
                    .setRightButton(mReviewView.getActivity().getString(R.string.check_immediately), new CheckImmediatelyListener(this))
                    .show();

            logReceiveLessonImpression("success");
        }

        static class KnownListener implements DialogInterface.OnClickListener {

            final LiveJoinSubscriber subscriber;
            /**
             * The reason code chosen in onError, logged again as the click reason.
             */
            final String reason;

            KnownListener(LiveJoinSubscriber liveJoinSubscriber, String reason) {
                this.subscriber = liveJoinSubscriber;
                this.reason = reason;
            }

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                NavigationUtil.finishFragmentActivity(subscriber.mReviewView, subscriber.isFinishActivity);
                logReceiveLessonClick(reason);
            }
        }

        /**
         * Dismisses and finishes; unlike the other buttons it logs no click.
         */
        static class CheckLaterListener implements DialogInterface.OnClickListener {

            final LiveJoinSubscriber subscriber;

            CheckLaterListener(LiveJoinSubscriber liveJoinSubscriber) {
                this.subscriber = liveJoinSubscriber;
            }

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                NavigationUtil.finishFragmentActivity(subscriber.mReviewView, subscriber.isFinishActivity);
            }
        }

        static class CheckImmediatelyListener implements DialogInterface.OnClickListener {

            final LiveJoinSubscriber subscriber;

            CheckImmediatelyListener(LiveJoinSubscriber liveJoinSubscriber) {
                this.subscriber = liveJoinSubscriber;
            }

            @Override
            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();
                // Opens MainActivity in a new task with the old task cleared, then finishes the
                // page and logs the "success" click.
                subscriber.mReviewView.getPageLauncher().setTargetClass(MainActivity.class).launch(true, true, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

                NavigationUtil.finishFragmentActivity(subscriber.mReviewView, subscriber.isFinishActivity);
                logReceiveLessonClick("success");
            }
        }
    }
}
