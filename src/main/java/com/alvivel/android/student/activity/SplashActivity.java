/*
 * Runs the launch screen: it checks the stored login session at once if the terms are valid, or
 * else shows the privacy dialog, whose callback runs the same check. The check may refresh the JWT
 * and then calls navigateToHome. That method sends logged-out users to the guide and guests to the
 * main screen after three seconds, and loads organizations for everyone else. Organization data
 * and window focus can arrive in either order, so the dataReady and windowFocused flags let
 * scheduleStartupPage start from whichever comes second. The startup page shows the first
 * organization's logo and optional image, then routes by guide progress on a timer, a skip tap or
 * an image click.
 */
package com.alvivel.android.student.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;

import com.alvivel.android.alo7jwt.JWTHandler;
import com.alvivel.android.alo7share.transform.WhiteBitmap;
import com.alvivel.android.dubbing.R;
import com.alvivel.android.library.manager.OrganizationManager;
import com.alvivel.android.library.model.Organization;
import com.alvivel.android.student.App;
import com.alvivel.android.student.model.User;
import com.alvivel.android.student.util.SessionNavigator;
import com.alvivel.android.student.util.TermsConfigUtil;
import com.alvivel.android.student.util.UserSession;
import com.alvivel.android.student.view.PrivacyPolicyDialog;
import com.alvivel.logcollector.LogCollector;
import com.alvivel.logcollector.model.LogDataMap;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.trello.rxlifecycle3.android.ActivityEvent;

import annotation.DubbingPage;
import auth.AuthSession;
import time.ServerClock;
import app.databinding.SplashBinding;
import clazz.join.NoviceGuideRouter;
import app.launcher.ActivityLauncher;
import app.launcher.LoginCheckedLauncher;
import session.LoginSession;
import text.StringUtils;
import token.TokenUtils;

import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * 应用启动页
 */
@DubbingPage
public class SplashActivity extends LoggingActivity {
    private SplashBinding binding;
    /**
     * Set to true once the organization result, or a failure, has been stored for
     * onWindowFocusChanged to pick up; volatile because it is written from the Rx callback.
     */
    private volatile boolean dataReady = false;
    /**
     * Becomes true on the first focus gain and is never reset, so later focus changes do not
     * schedule the startup page again.
     */
    private volatile boolean windowFocused = false;
    /**
     * Organizations parked until the window gains focus; null after a load error, which later
     * counts as having no startup image.
     */
    private List<Organization> organizations;
    protected NoviceGuideRouter navigationHelper;
    /**
     * Assigned only in showStartupPage after an image is shown; disposing it cancels the
     * three-second auto-route so the user is not routed twice.
     */
    private Disposable timerDisposable;
    private ActivityLauncher router;

    /**
     * Fetches organizations on an IO thread, delivers them on the main thread and stops at
     * DESTROY. If the window already has focus, the result goes straight to scheduleStartupPage;
     * otherwise it is stored with dataReady so onWindowFocusChanged can schedule it.
     */
    private void loadOrganizations() {
        OrganizationManager.getInstance().getOrganizations().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Observer<List<Organization>>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                    }

                    @Override
                    public void onNext(List<Organization> organizationList) {
                        if (SplashActivity.this.windowFocused) {
                            scheduleStartupPage(organizationList);
                        } else {
                            SplashActivity.this.organizations = organizationList;
                            SplashActivity.this.dataReady = true;
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // A failed load still moves on with a null list, so no image is shown and
                        // the longer three-second wait applies.
                        if (SplashActivity.this.windowFocused) {
                            scheduleStartupPage(null);
                        } else {
                            SplashActivity.this.organizations = null;
                            SplashActivity.this.dataReady = true;
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When started from the launcher while not the root of its task, the activity finishes at
        // once so the existing task is shown instead of a second splash.
        if (!isTaskRoot() && getIntent().hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equalsIgnoreCase(getIntent().getAction())) {
            finish();
            return;
        }
        router = navigator();
        // The cast requires navigator() to return a LoginCheckedLauncher; the helper does the
        // guide-progress routing used by every exit from the startup page.
        navigationHelper = new NoviceGuideRouter(this, this, (LoginCheckedLauncher) router, false);
        binding = SplashBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        binding.timeView.setOnClickListener(this::onSkipClicked);
        // Until the terms are valid, the session check is deferred to the privacy dialog callback.
        if (TermsConfigUtil.isTermsValid()) {
            checkSession();
        } else {
            showPrivacyDialog();
        }

    }

    /**
     * Logged-out users go to GuideActivity and guests to MainActivity after a fixed 3000 ms delay.
     * Other logged-in users start the organization load, which leads to showStartupPage, and have
     * the client id uploaded.
     */
    private void navigateToHome() {
        User user = UserSession.getUser();
        if (isLoggedIn(user)) {
            if (user.isGuest()) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        router.setTargetClass(MainActivity.class).start();
                        finish();
                    }
                }, 3000L);
            } else {
                loadOrganizations();
                navigationHelper.uploadClientId();
            }
        } else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    router.setTargetClass(GuideActivity.class).start();
                    finish();
                }
            }, 3000L);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed so the splash cannot be left before routing finishes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * True only when the first organization has a non-null, non-empty startup image URL; a null or
     * empty list gives false.
     */
    private boolean hasStartupImage(List<Organization> organizations) {
        if (organizations == null || organizations.size() <= 0) {
            return false;
        }
        String startupPageImg = organizations.get(0).getStartupPageImg();
        return startupPageImg != null && !startupPageImg.isEmpty();
    }

    /**
     * Same login test that opens checkSession: a non-null user, an initialized database and a
     * non-empty id.
     */
    private boolean isLoggedIn(User user) {
        return user != null && UserSession.getSession().getDbInitialized() && StringUtils.isNotEmpty(user.getId());
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // If the data has not arrived yet, loadOrganizations schedules the page itself because
        // windowFocused is now true.
        if (hasFocus && !windowFocused) {
            windowFocused = true;
            if (dataReady) {
                scheduleStartupPage(organizations);
            }
        }
    }

    /**
     * Shared by the skip button. It disposes the auto-route timer after routing so the timer
     * cannot fire a second route.
     */
    public void finishSplash() {
        navigationHelper.routeByGuideProgress(UserSession.getUser());
        timerDisposable.dispose();
    }

    private void onSkipClicked(View view) {
        finishSplash();
    }

    /**
     * Adapts checkSession to the Void-returning callback the privacy dialog expects.
     */
    private Void checkSessionCallback() {
        return checkSession();
    }

    /**
     * Checks the stored session before navigating. A missing user goes straight to navigateToHome.
     * With a token, the remaining lifetime in seconds is measured against server time: at one day
     * or more nothing is refreshed; under one day the session key is checked first, and an expired
     * session is cleared. A missing token also clears the session. Every path returns null.
     */
    public Void checkSession() {
        LoginSession userSession = UserSession.getSession();
        User user = userSession.getUser();
        if (user == null || !userSession.getDbInitialized() || StringUtils.isEmpty(user.getId())) {
            navigateToHome();
            return null;
        }
        if (!JWTHandler.isInitialized()) {
            App.getInstance().initJwt();
        }
        final String token = userSession.getToken();
        String refreshToken = userSession.getRefreshToken();
        if (StringUtils.isNotEmpty(token)) {
            // Expiry is in seconds and the clock in milliseconds, hence the division; for example
            // an expiry of 1,000,000 at clock 999,000,000 ms leaves 1000 seconds.
            long second = TokenUtils.getExpiresAt(token) - ServerClock.getInstance().getCurrentTimeMillis() / 1000;
            // 60 * 60 * 24 is 86400 seconds, one day.
            if (second < 60 * 60 * 24) {
                long sessionExpireSecond = TokenUtils.getSessionExpiresAt(userSession.getSessionKey()) - ServerClock.getInstance().getCurrentTimeMillis() / 1000;
                if (sessionExpireSecond <= 0) {
                    SessionNavigator.clearSession(App.getAppContext().getString(R.string.global_err_session_expired));
                    navigateToHome();
                    return null;
                }

                // At one hour or less, such as the 1000 seconds above, the refresh blocks
                // navigation behind a loading view; between one hour and one day it runs in the
                // background while navigation goes ahead at once.
                final boolean refreshing = second <= 60 * 60;
                if (refreshing) {
                    showLoading("");
                }

                // Each attempt times out after three seconds, and retry(2) allows up to three
                // attempts before onError.
                JWTHandler.refreshToken(refreshToken, token)
                        .timeout(3000L, TimeUnit.MILLISECONDS)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .retry(2L)
                        .subscribe(new Observer<AuthSession>() {
                            @Override
                            public void onSubscribe(Disposable disposable) {
                            }

                            @Override
                            public void onNext(AuthSession authSession) {
                                hideLoading();
                                if (refreshing) {
                                    navigateToHome();
                                }
                            }

                            @Override
                            public void onError(Throwable throwable) {
                                // Only a blocking refresh that fails sends the user to login; a
                                // failed background refresh is ignored because navigation has
                                // already happened.
                                if (refreshing) {
                                    hideLoading();
                                    SessionNavigator.startLogin(SplashActivity.this, App.getAppContext().getString(R.string.global_err_session_expired));
                                }
                            }

                            @Override
                            public void onComplete() {
                            }
                        });
                if (!refreshing) {
                    navigateToHome();
                }
            } else {
                navigateToHome();
            }
        } else {
            SessionNavigator.clearSession(App.getAppContext().getString(R.string.global_err_session_expired));
            navigateToHome();
        }
        return null;
    }


    /**
     * Does nothing until the terms are valid. The status key is added only for a non-null action:
     * "1" or "0" for image load success or failure, none for clicks.
     */
    private void logStartupEvent(String event, String url, String schoolId, String action) {
        if (!TermsConfigUtil.isTermsValid()) {
            return;
        }

        LogDataMap logDataMap = new LogDataMap();
        logDataMap.put("url", url);
        logDataMap.put("school_id", schoolId);
        if (action != null) {
            logDataMap.put("status", action);
        }

        LogCollector.event(event, getPageName(), logDataMap);
    }

    /**
     * Checks the user again when the timer fires: logged-out users go to the guide, guests to
     * MainActivity, and users without an image are routed by guide progress at once. Otherwise it
     * shows the first organization's image, logs its impression, makes it clickable and routes
     * automatically after three more seconds.
     */
    private void showStartupPage(List<Organization> organizations) {
        User user = UserSession.getUser();
        if (!isLoggedIn(user)) {
            router.setTargetClass(GuideActivity.class).start();
            finish();
            return;
        }
        if (user.isGuest()) {
            router.setTargetClass(MainActivity.class).start();
            finish();
            return;
        }
        if (!hasStartupImage(organizations)) {
            navigationHelper.routeByGuideProgress(UserSession.getUser());
            return;
        }
        final Organization organization = organizations.get(0);
        final String schoolId;
        // With more than one organization the logged school id is "-1" rather than the first
        // organization's uuid.
        if (organizations.size() > 1) {
            schoolId = "-1";
        } else {
            schoolId = organization.getUuid();
        }
        final String imgUrl = organization.getStartupPageImg();
        binding.organizationActivityGroup.setVisibility(View.VISIBLE);
        Glide.with(this)
                .load(imgUrl)
                .apply(new RequestOptions().dontTransform().dontAnimate().diskCacheStrategy(DiskCacheStrategy.ALL).transform(new WhiteBitmap()))
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        logStartupEvent("impression", imgUrl, schoolId, "0");
                        // Returning false lets Glide go on with its normal handling of the target;
                        // the listener only logs.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        logStartupEvent("impression", imgUrl, schoolId, "1");
                        return false;
                    }
                }).into(binding.organizationAd);
        binding.organizationAd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String link = organization.getStartupPageLink();
                // A click on an image with an empty link does nothing, and the timer keeps
                // running.
                if (link != null && !link.isEmpty()) {
                    logStartupEvent("click", imgUrl, schoolId, null);
                    // Routing first and disposing the timer keeps the three-second auto-route from
                    // firing again after the click.
                    navigationHelper.routeByGuideProgress(UserSession.getUser());
                    timerDisposable.dispose();
                    ActivityLauncher launcher = router.setTargetClass(OperationWebViewActivity.class)
                            .putString("pageTitle", organization.getShareTitle())
                            .putString("sourceUrl", organization.getStartupPageLink())
                            .putBoolean("shareable", organization.isShareSwitch());
                    // Share extras are added only when sharing is switched on, matching the
                    // shareable flag.
                    if (organization.isShareSwitch()) {
                        launcher.putString("shareTitle", organization.getShareTitle())
                                .putString("shareContent", organization.getShareContent())
                                .putString("shareIconUrl", organization.getShareIcon());
                    }
                    launcher.start();
                }
            }

        });
        timerDisposable = Observable
                .timer(3L, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY)).subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) {
                        navigationHelper.routeByGuideProgress(UserSession.getUser());
                    }
                });
    }

    private void scheduleStartupPage(List<Organization> organizations) {
        loadLogo(organizations);
        // The wait is two seconds with an image, which is then shown for three more, and three
        // seconds without one; for example a user with an image is routed about five seconds after
        // scheduling.
        long waitSecond = hasStartupImage(organizations) ? 2L : 3L;
        Observable.timer(waitSecond, TimeUnit.SECONDS, AndroidSchedulers.mainThread()).compose(bindUntilEvent(ActivityEvent.DESTROY)).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) {
                showStartupPage(organizations);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                showStartupPage(organizations);
            }
        });
    }

    /**
     * Only the first organization's logo is loaded; a null or empty list or an empty URL leaves
     * the logo view as it is.
     */
    private void loadLogo(List<Organization> organizations) {
        if (organizations != null && organizations.size() > 0) {
            String logoUrl = organizations.get(0).getLogo();
            if (StringUtils.isEmpty(logoUrl)) {
                return;
            }
            Glide.with(this).load(logoUrl).apply(new RequestOptions().dontTransform().dontAnimate().diskCacheStrategy(DiskCacheStrategy.ALL)).into(binding.organizationLogo);
        }
    }

    private void showPrivacyDialog() {
        // Passes checkSessionCallback so accepting the terms continues into the session check.
        PrivacyPolicyDialog.show2(this, this::checkSessionCallback);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result for request code 100 reopens the privacy dialog whatever resultCode is, so the
        // session check stays behind it.
        if (requestCode == 100) {
            showPrivacyDialog();
        }
    }
}
