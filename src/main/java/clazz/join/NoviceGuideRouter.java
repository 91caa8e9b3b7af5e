/*
 * Routes a user out of the novice-guide pages to the main, login, welcome or bind-phone page,
 * chosen from the user's guide progress and phone binding. routeToBindPhone handles users with no
 * phone and hands everyone else to routeByGuideProgress. Every route resets the navigator before
 * setting a target and finishes the current activity if it is still reachable. The activity is
 * held weakly, so a collected activity is simply not finished.
 */
package clazz.join;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.alvivel.android.student.activity.LoginActivity;
import com.alvivel.android.student.activity.MainActivity;
import com.alvivel.android.student.activity.userguide.NoviceBindPhoneActivity;
import com.alvivel.android.student.activity.userguide.NoviceWelcomeActivity;
import com.alvivel.android.student.helper.UserHelper2;
import com.alvivel.android.student.model.User;

import java.lang.ref.WeakReference;

import org.apache.commons.lang3.StringUtils;

import host.ViewHost;
import app.launcher.ActivityLauncher;
import prefs.PrefsUtil;
import callback.RequestCallback;

/**
 * 处理在引导页面的跳转逻辑
 *
 */
public class NoviceGuideRouter {

    private final ActivityLauncher navigator;
    private final WeakReference<Activity> activityRef;
    private final WeakReference<ViewHost> viewRef;
    /**
     * When true the main page opens in a new task that clears the back stack; when false it uses a
     * plain start.
     */
    private boolean clearTask = true;

    public NoviceGuideRouter(Activity activity, ViewHost view, ActivityLauncher navigator) {
        this(activity, view, navigator, true);
    }

    public NoviceGuideRouter(Activity activity, ViewHost view, ActivityLauncher navigator, boolean clearTask) {
        this.activityRef = new WeakReference(activity);
        this.viewRef = new WeakReference(view);
        this.navigator = navigator;
        this.clearTask = clearTask;
    }

    /**
     * Reached only when the user has a phone or the phone-bound flag is set; it resets the
     * launcher again before setting MainActivity.
     */
    private void navigateToMain() {
        if (this.navigator != null) {
            this.navigator.reset();
        }

        if (this.navigator != null) {
            if (this.clearTask) {
                this.navigator.setTargetClass(MainActivity.class).launch(true, true, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            } else {
                this.navigator.setTargetClass(MainActivity.class).start();
            }

        }
    }

    /**
     * 根据用户的状态进行路由，导航到首页/登录页面/欢迎页面
     */
    public void routeByGuideProgress(User user) {
        // When StringUtils.isEmpty holds for the progress, "ready_to_start" is written back onto
        // the user itself. That value then falls to the default branch and goes to the welcome
        // page.
        if (StringUtils.isEmpty(user.getGuideProgress())) {
            user.setGuideProgress("ready_to_start");
        }

        // The user must not be null, as its progress is read at once. The navigator may be null;
        // each use is guarded, and the route then only finishes the activity.
        if (this.navigator != null) {
            this.navigator.reset();
        }

        // Null once the activity is collected; navigation still happens but nothing is finished.
        Activity activity = (Activity)this.activityRef.get();
        String guideProgress = user.getGuideProgress();

        // These three values go to the main page when StringUtils.isNotEmpty accepts the phone or
        // KEY_PHONE_BINDED is set, and to the login page otherwise. The activity is finished in
        // every branch, even without a navigator.
        switch(guideProgress) {
            case "ready_to_join_clazz":
            case "ready_to_recharge":
            case "guide_finished": {
                if (StringUtils.isNotEmpty(user.getMobilePhone())) {
                    this.navigateToMain();
                } else if (PrefsUtil.getBoolean("KEY_PHONE_BINDED", false)) {
                    this.navigateToMain();
                } else if (this.navigator != null) {
                    // Login opens in a new cleared task whatever clearTask says.
                    this.navigator.setTargetClass(LoginActivity.class).launch(true, true, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                }

                if (activity != null) {
                    activity.finish();
                }
                break;
            }
            default: {
                if (this.navigator != null) {
                    // Welcome starts with clear-top; for example progress "ready_to_start" with a
                    // bound phone still ends here.
                    this.navigator.setTargetClass(NoviceWelcomeActivity.class).startWithClearTop(true);
                }

                if (activity != null) {
                    activity.finish();
                }
            }
        }

    }

    public void routeToBindPhone(User user, String phoneNumber) {
        // The user must not be null. Empty progress becomes "ready_to_start", so it takes the
        // first branch below with skip_bind_mobile true.
        if (StringUtils.isEmpty(user.getGuideProgress())) {
            user.setGuideProgress("ready_to_start");
        }

        if (this.navigator != null) {
            this.navigator.reset();
        }

        // A user with a phone goes to routeByGuideProgress, which resets the navigator again and,
        // since the phone is non-empty, picks main for the three finished values and welcome
        // otherwise.
        if (TextUtils.isEmpty(user.getMobilePhone())) {
            Activity activity = (Activity)this.activityRef.get();
            String guideProgress = user.getGuideProgress();

            switch(guideProgress) {
                // The four listed values, including the "ready_to_start" that empty progress
                // becomes, open bind-phone with skip_bind_mobile true; any other value opens it
                // with false. Both pass the given phone number, action "default" and exist_user
                // true.
                case "ready_to_start":
                case "ready_to_recharge":
                case "ready_to_join_clazz":
                case "guide_finished": {
                    if (this.navigator != null) {
                        this.navigator.setTargetClass(NoviceBindPhoneActivity.class).putString("mobile_phone", phoneNumber).putBoolean("skip_bind_mobile", true).putString("action", "default").putBoolean("exist_user", true).start();
                    }

                    if (activity != null) {
                        activity.finish();
                    }
                    break;
                }
                default: {
                    if (this.navigator != null) {
                        this.navigator.setTargetClass(NoviceBindPhoneActivity.class).putString("mobile_phone", phoneNumber).putBoolean("skip_bind_mobile", false).putString("action", "default").putBoolean("exist_user", true).start();
                    }

                    if (activity != null) {
                        activity.finish();
                    }
                }
            }
        } else {
            this.routeByGuideProgress(user);
        }

    }

    /**
     * Sends the stored client_id as the push token only when StringUtils.isNotEmpty accepts it, and
     * the result is ignored.
     */
    public void uploadClientId() {
        String clientId = PrefsUtil.getString("client_id", null);
        if (StringUtils.isNotEmpty(clientId)) {
            UserHelper2.getUserHelper().updatePushToken2(clientId).subscribe(new RequestCallback() {
                @Override
                public void onSuccess() {
                }
            });
        }

    }
}
