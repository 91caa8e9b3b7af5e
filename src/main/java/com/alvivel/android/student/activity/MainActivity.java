/*
 * Hosts the app's main screen: a three-page TabViewPager driven by a BottomTabView. Tab choice
 * comes from several sources: the saved pager index, the injected "tab" extra, sticky TabItem
 * events and the user's self-study preference. Each resume reopens a URI held over in preferences,
 * or else a router URI found on the clipboard. Pages whose fragment implements ActionCallback hear
 * pause and resume through dispatchFragmentLifecycle. Pager positions 0, 1 and 2 are read as
 * AppTabEnum ordinals, so the enum order and onTabSelected's mapping must stay in step.
 */
package com.alvivel.android.student.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.PagerAdapter;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alvivel.android.library.update.AppUpdater;
import com.alvivel.android.student.App;
import com.alvivel.android.student.AppTabEnum;
import com.alvivel.android.student.helper.ConfigHelper;
import com.alvivel.android.student.helper.ConfigHelper2;
import com.alvivel.android.student.util.SessionNavigator;
import com.alvivel.android.student.util.UserSession;
import com.alvivel.android.student.view.BottomTabView;
import com.alvivel.android.student.view.TabViewPager;
import com.anyang.android.student.R;
import com.trello.rxlifecycle3.android.ActivityEvent;

import java.io.File;

import app.adapter.MainPagerAdapter;
import annotation.DubbingPage;
import app.page.PullRefreshActivity;
import base.ActionCallback;
import app.clipboard.ClipboardUtils;
import common.LoadingTransformer;
import common.SchedulerProvider;
import common.ToastUtil;
import deeplink.UriRouter;
import event.RefreshEvent;
import model.TabItem;
import model.ToggleState;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import prefs.Preferences;
import router.RouterHelper;
import prefs.PrefsUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@DubbingPage
@Route(path = "/global/home", extras = 100)
public class MainActivity extends PullRefreshActivity implements BottomTabView.BottomTabListener {
    private TabViewPager viewPager;
    private BottomTabView bottomTabView;
    protected int lastTabIndex = 0;
    /**
     * Tab index as text, filled by ARouter injection; onResumeFragments applies it once and sets
     * it back to null.
     */
    String tab;

    /**
     * Tells the page fragment at the given position that it was paused (0) or resumed (1).
     */
    private void dispatchFragmentLifecycle(int pos, int state) {
        FragmentPagerAdapter adapter = null;
        // A cast failure is only printed, which leaves adapter null so the guard below returns.
        try {
            adapter = (FragmentPagerAdapter) viewPager.getAdapter();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Skips positions the adapter lacks; with three pages, pos 3 does nothing.
        if (adapter == null || adapter.getCount() <= pos) {
            return;
        }

        // State 0 goes to onSecondaryAction and 1 to onPrimaryAction; any other value is ignored,
        // as is a page that doesn't implement ActionCallback.
        if (state == 0) {
            if ((adapter.getItem(pos) instanceof ActionCallback)) {
                ((ActionCallback) adapter.getItem(pos)).onSecondaryAction();
            }
        } else if (state == 1) {
            if ((adapter.getItem(pos) instanceof ActionCallback)) {
                ((ActionCallback) adapter.getItem(pos)).onPrimaryAction();
            }
        }
    }

    private void routeInterruptedUri() {
        // Re-injects from the current intent and then drops the "tab" extra, so a tab requested by
        // an intent is picked up once and not again on later resumes.
        ARouter.getInstance().inject(this);
        getIntent().removeExtra("tab");

        // Each stored key is removed as soon as it is read, so a held-over URI opens at most once.
        // The plain key wins over the login key.
        String routeUriString = Preferences.getString("interrupted_router_uri", null);
        Preferences.remove("interrupted_router_uri");
        Uri routeUri = routeUriString == null ? null : Uri.parse(routeUriString);

        if (routeUri == null) {
            String loginRouteUriString = Preferences.getString("login_interrupted_router_uri", null);
            // The login key is cleared even when nobody is logged in, so its URI is dropped rather
            // than kept for later.
            Preferences.remove("login_interrupted_router_uri");
            if (loginRouteUriString != null && UserSession.isLoggedIn()) {
                routeUri = Uri.parse(loginRouteUriString);
            }
        }

        if (routeUri == null) {
            // The clipboard is only a fallback for when no stored URI exists, and its text opens
            // only if RouterHelper accepts it as a router URI.
            ClipboardUtils.fetchClipboardText(this, new ClipboardUtils.ClipboardCallback() {
                @Override
                public void onTextReceived(String text) {
                    Uri clipboardUri = Uri.parse(text);
                    if (RouterHelper.isRouterUri(clipboardUri)) {
                        MainActivity.this.openUri(clipboardUri);
                    }
                }
            });
        } else {
            openUri(routeUri);
        }
    }

    private void selectDefaultTab() {
        // Self-study-first users land on the self-study tab; everyone else lands on the course
        // tab.
        if (UserSession.isSelfStudyFirst()) {
            this.selectTab(AppTabEnum.SELFSTUDY_FRAGMENT);
        } else {
            this.selectTab(AppTabEnum.COURSE_FRAGMENT);
        }
    }

    private void selectTab(AppTabEnum tab) {
        // The view is null until initTabs runs, and stays null if onCreate stopped early for a
        // missing user. Restore and event callbacks can reach here in that state.
        if (bottomTabView == null) {
            return;
        }
        switch (tab) {

            case SELFSTUDY_FRAGMENT:
                bottomTabView.setSelectedItemId(R.id.tab_selfstudy_layout);
                break;
            case MINE_FRAGMENT:
                bottomTabView.setSelectedItemId(R.id.tab_me_layout);
                break;
            case COURSE_FRAGMENT:
            // Any enum value without its own case falls back to the course tab.
            default:
                bottomTabView.setSelectedItemId(R.id.tab_course_layout);
                break;
        }
    }

    private void postRefreshEvent() {
        // Sticky, so a subscriber that registers after the post still gets the latest
        // RefreshEvent.
        EventBus.getDefault().postSticky(new RefreshEvent());
    }

    @Override
    public boolean isPageLogEnabled() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Injection runs before super.onCreate so the tab field is set before any setup.
        ARouter.getInstance().inject(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        viewPager = (TabViewPager) findViewById(R.id.viewpager);
        clearWindowBackground();

        // Without a user this shows a generic error and opens the guide, returning before the tab
        // bar or pager adapter exist. Later callbacks rely on their null checks for that case.
        if (UserSession.getUser() == null) {
            ToastUtil.show(App.getAppContext().getString(com.alvivel.android.dubbing.R.string.global_error_unknown));
            SessionNavigator.startGuide(this, null);
            return;
        }

        setupBottomTabBar();
        initTabs();
        setAppBarVisibility(View.GONE);

        downloadListenModel();
        loadAppConfig();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes the re-injection in onResume read the new intent's extras.
        setIntent(intent);

        Uri launchUri = getIntent().getParcelableExtra("key_launch_uri_data");
        // Falls back to the default tab only when the launch URI isn't handled, including when it
        // is absent.
        if (!RouterHelper.handleLaunchUri(launchUri)) {
            selectDefaultTab();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        dispatchFragmentLifecycle(viewPager.getCurrentItem(), 0);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // -1 marks a missing value. The index must fall inside AppTabEnum, so a saved 2 selects
        // values()[2].
        int index = savedInstanceState.getInt("current_tab_index", -1);
        if (index != -1 && AppTabEnum.values().length > index) {
            selectTab(AppTabEnum.values()[index]);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        dispatchFragmentLifecycle(viewPager.getCurrentItem(), 1);
        // Runs after the page hears it resumed, so a routed URI is opened on top of a page already
        // told it is active.
        routeInterruptedUri();

        // The update check runs only while the course page is showing.
        if (viewPager.getCurrentItem() == AppTabEnum.COURSE_FRAGMENT.ordinal()) {
            AppUpdater.checkUpdate(this);
        }
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        int tab = -1;
        // Parsed once and cleared. For example, "2" with a three-page adapter selects the tab
        // whose ordinal is 2; out-of-range numbers are ignored.
        if (!TextUtils.isEmpty(this.tab)) {
            tab = Integer.parseInt(this.tab);
            this.tab = null;
        }
        PagerAdapter pagerAdapter = viewPager.getAdapter();
        if (pagerAdapter != null && tab >= 0 && tab < pagerAdapter.getCount()) {
            if (AppTabEnum.COURSE_FRAGMENT.ordinal() == tab) {
                selectTab(AppTabEnum.COURSE_FRAGMENT);
            } else if (AppTabEnum.SELFSTUDY_FRAGMENT.ordinal() == tab) {
                selectTab(AppTabEnum.SELFSTUDY_FRAGMENT);
            } else if (AppTabEnum.MINE_FRAGMENT.ordinal() == tab) {
                selectTab(AppTabEnum.MINE_FRAGMENT);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The pager position is saved here and read back in onRestoreInstanceState as an
        // AppTabEnum ordinal.
        outState.putInt("current_tab_index", viewPager.getCurrentItem());
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered only between onStart and onStop. Sticky events posted while stopped arrive on
        // the next register.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onUserUpdated(TabItem item) {
        // The sticky event is removed before use so the next onStart doesn't select the same tab
        // again.
        EventBus.getDefault().removeStickyEvent(item);
        this.selectTab(item.getTab());
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void setBadgeViewVisibility(ToggleState showLearningNew) {
        // Consumed once like TabItem; the red dot is only touched once the tab bar exists.
        EventBus.getDefault().removeStickyEvent(showLearningNew);
        if (bottomTabView != null) {
            bottomTabView.setRedDotVisible(showLearningNew.isEnabled());
        }
    }

    protected void setupBottomTabBar() {
        final CoordinatorLayout.LayoutParams contentParams = (CoordinatorLayout.LayoutParams) getContentLayout().getLayoutParams();
        // The content gets a bottom margin equal to the bar height so the tab bar added below
        // doesn't cover it.
        contentParams.bottomMargin = getResources().getDimensionPixelSize(R.dimen.bottom_navbar_height);
        // Inflated without attaching so that it is added exactly once by the explicit addView.
        View tabLayout = getLayoutInflater().inflate(R.layout.bottom_tab, getRootLayout(), false);
        getRootLayout().addView(tabLayout);
    }

    protected void initTabs() {
        final MainPagerAdapter adapter = new MainPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);

        bottomTabView = (BottomTabView) findViewById(com.alvivel.android.dubbing.R.id.navigation);
        bottomTabView.setOnBottomTabClickListener(this);

        // The listener is set before this call, so the initial selection goes through the same
        // path as a user tap.
        selectDefaultTab();
    }

    @Override
    public void onTabSelected(int layoutId) {
        // The page shown before the switch is kept in lastTabIndex. The course tab leaves the
        // status bar setting as it is, while the other two set it explicitly.
        lastTabIndex = viewPager.getCurrentItem();
        if (layoutId == R.id.tab_course_layout) {
            // Pages switch without animation; positions 0, 1 and 2 must match the AppTabEnum
            // ordinals used elsewhere.
            viewPager.setCurrentItem(0, false);
        } else if (layoutId == R.id.tab_selfstudy_layout) {
            setStatusBarDark(true);
            viewPager.setCurrentItem(1, false);
        } else if (layoutId == R.id.tab_me_layout) {
            setStatusBarDark(false);
            viewPager.setCurrentItem(2, false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK for request codes 2, 3 or 22 posts a RefreshEvent; every other result is
        // ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 2:
                    postRefreshEvent();
                    break;
                case 3:
                    postRefreshEvent();
                    break;
                case 22:
                    postRefreshEvent();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        try {
            // The task goes to the background instead of finishing, so this screen survives Back;
            // any exception is swallowed.
            this.moveTaskToBack(false);
        } catch (Exception e) {
        }
    }

    private void downloadListenModel() {
        final boolean downloadListenFile = PrefsUtil.getBoolean("listen_model", false);
        final boolean isUpdated = PrefsUtil.getBoolean("listen_file_updated", false);
        // Runs only when "listen_model" is true and the file hasn't yet been marked updated.
        if (!downloadListenFile || isUpdated) {
            return;
        }

        Observable
                .create(new ObservableOnSubscribe<Boolean>() {
                    @Override
                    public void subscribe(ObservableEmitter<Boolean> e) {
                        // On the io scheduler, emits true if listen_model.json is missing or was
                        // deleted, false if deletion failed.
                        File f = new File(App.getAppContext().getFilesDir(), "listen_model.json");
                        e.onNext((!f.exists() || f.delete()));
                        e.onComplete();
                    }
                })
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean result) {
                        // Both flags are set whatever value was emitted, so the guard above stops
                        // any further run. The binding to DESTROY skips this if the activity dies
                        // first.
                        PrefsUtil.putBoolean("listen_model", false);
                        PrefsUtil.putBoolean("listen_file_updated", true);
                    }
                });
    }

    private void loadAppConfig() {
        // Both fetches are fire-and-forget: an empty observer ignores their results and errors.
        ConfigHelper.getInstance()
                .fetchConfigurations()
                .compose(LoadingTransformer.applySchedulers())
                .subscribe(SchedulerProvider.emptyObserver());
        // The app's switches (such as commenting on the teacher) are kept in preferences for the
        // pages that read them.
        ConfigHelper2.getConfigHelper()
                .getAppConfigs()
                .compose(LoadingTransformer.applySchedulers())
                .subscribe(SchedulerProvider.emptyObserver());
    }

    private void openUri(Uri data) {
        // Router URIs go through UriRouter; anything else is handed to RouterHelper.dispatchUri.
        if (RouterHelper.isRouterUri(data)) {
            UriRouter.route(data, this, false);
        } else {
            RouterHelper.dispatchUri(this, data);
        }
    }
}
