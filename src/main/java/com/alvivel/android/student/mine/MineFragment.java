/*
 * Builds the "mine" page: it binds the layout, creates panels that share one content container and
 * fills them from the cached session user and from network requests. onBindingReady runs
 * initViews, initPresenters and refreshContent in that order. Panel fields stay null until then,
 * so the async callbacks check them. Content is refreshed again on resume, on pull-to-refresh, on
 * activity results and on sticky EventBus events, which are received only between onStart and
 * onStop. Page visibility is logged as begin and end transactions, with at most one open at a
 * time.
 */
package com.alvivel.android.student.mine;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.widget.NestedScrollView;

import com.alvivel.android.library.activity.BaseViewBindingFragment;
import com.alvivel.android.library.helper.ApiError;
import com.alvivel.android.library.model.BaseJsonResponse;
import com.alvivel.android.student.helper.BadgeHelper;
import com.alvivel.android.student.helper.UserHelper;
import com.alvivel.android.student.mine.activity.ClazzActivityMessageListActivity;
import com.alvivel.android.student.mine.activity.ScanQrCodeActivity;
import com.alvivel.android.student.mine.activity.SettingActivity;
import com.alvivel.android.student.model.BadgeType;
import com.alvivel.android.student.model.StudyReport;
import com.alvivel.android.student.model.User;
import com.alvivel.android.student.util.UserSession;
import com.alvivel.logcollector.LogCollector;
import com.anyang.android.student.R;
import com.trello.rxlifecycle3.android.FragmentEvent;

import api.ApiClient;

import common.LoadingTransformer;

import base.ActionCallback;

import app.databinding.MineFragmentBinding;

import event.DubbingChangeEvent;

import event.RedDotEvent;
import model.ToggleState;
import event.UserInfoChangeEvent;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

import subscriber.ActionSubscriber;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.mine.panel.BadgePanel;
import app.mine.panel.DubbingPanel;
import app.mine.panel.Panel;
import app.mine.panel.StudyPanel;
import app.mine.panel.TopPanel;
import app.mine.panel.UserPanel;

import rx.SimpleObserver;

import app.scan.ScanResultHandler;

import statusbar.StatusBarUtil;

import text.StringUtils;

import tracker.MineTracker;

import ui.ViewUtils;

public class MineFragment extends BaseViewBindingFragment<MineFragmentBinding> implements ActionCallback, View.OnClickListener {

    /**
     * All panels attach to the same content container and stay null until initPresenters runs from
     * onBindingReady.
     */
    private Panel userPresenter;
    private Panel badgePresenter;
    private Panel dubbingPresenter;
    /**
     * Kept as concrete types because panel-specific methods are called: setGold and getTopOffset
     * here, showReport and hide on the study panel.
     */
    private TopPanel goldPresenter;
    private StudyPanel studyReportPresenter;
    /**
     * Id of the open page-log transaction, or null when none is open.
     */
    private String logTransactionId;

    public void initViews() {
        // Binds the pull-to-refresh frame; pulls arrive in onRefresh below, in the mode returned
        // by getPtrMode.
        this.bindPtrFrame(getBinding().refresh);
        ViewGroup.LayoutParams topPlaceHolderParams = getBinding().statusBar.getLayoutParams();
        // The placeholder view is sized to the status bar height, so the content below it starts
        // under the system bar.
        topPlaceHolderParams.height = StatusBarUtil.getStatusBarHeight();
        getBinding().statusBar.setLayoutParams(topPlaceHolderParams);

        getBinding().scan.setOnClickListener(this);
        getBinding().message.setOnClickListener(this);
        getBinding().setting.setOnClickListener(this);

        getBinding().scroll.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // fade in the floating title bar as the content scrolls up
                float alphaThreshold = goldPresenter.getTopOffset() - getBinding().floatTitle.getBottom();
                // Example: a top offset of 400 and a title bottom of 100 give a threshold of 300,
                // so scrollY 150 yields alpha 0.5 and scrollY 300 yields 1.
                getBinding().floatTitleBg.setAlpha(scrollY / alphaThreshold);
                getBinding().statusBar.setAlpha(scrollY / alphaThreshold);
            }
        });
    }

    public static MineFragment newInstance() {
        return new MineFragment();
    }

    private void refreshData() {
        // Guests and logged-out users get no network refresh here; refreshContent clears their
        // panels instead.
        if (!UserSession.isLoggedInNonGuest()) {
            return;
        }

        // Runs on every onResume. The study report and dubbing list reload only through
        // refreshContent, activity results or events.
        loadUserInfo();
        subscribeUnreadCount();
        loadBadges();
    }

    /**
     * Keeps at most one open page transaction. A begin is logged only when none is open, and an
     * end only closes one that exists. setUserVisibleHint and onPrimaryAction can both report
     * visibility, and the null checks stop them from logging duplicate begin or end records.
     */
    private void trackPageLog(boolean userVisibleHint) {
        if (userVisibleHint) {
            if (logTransactionId == null && StringUtils.isNotEmpty(getPageName())) {
                logTransactionId = LogCollector.transaction("page.begin", getPageName(), getBeginLogData(), null);
            }
        } else {
            if (logTransactionId != null && StringUtils.isNotEmpty(getPageName())) {
                LogCollector.transaction("page.end", getPageName(), getEndLogData(), logTransactionId);
                logTransactionId = null;
            }
        }
    }

    @Override
    public MineFragmentBinding createBinding(ViewGroup container) {
        return MineFragmentBinding.inflate(getLayoutInflater(), container, false);
    }

    @Override
    public boolean isLazyLoad() {
        return false;
    }

    @Override
    public void initData() {
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Visibility from the pager hint; trackPageLog dedupes it against onPrimaryAction and
        // onSecondaryAction.
        trackPageLog(isVisibleToUser);
    }

    @Override
    public void onBindingReady() {
        // Order matters: refreshContent calls into the panel fields that initPresenters assigns,
        // which in turn need the bound views.
        initViews();
        initPresenters();
        refreshContent();
    }

    @Override
    public String getPageName() {
        return "mine_overview";
    }

    @Override
    public void onPrimaryAction() {
        trackPageLog(true);
    }

    @Override
    public void onSecondaryAction() {
        trackPageLog(false);
    }

    @Override
    public void onRefresh(PtrFrameLayout frame) {
        refreshContent();
        // Completion is signalled right after the requests start, so the pull indicator closes
        // without waiting for their results.
        frame.refreshComplete();
    }

    @Override
    protected PtrFrameLayout.Mode getPtrMode() {
        return PtrFrameLayout.Mode.REFRESH;
    }

    private void initPresenters() {
        userPresenter = new UserPanel(this, getBinding().contentContainer);
        goldPresenter = new TopPanel(this, getBinding().contentContainer);
        studyReportPresenter = new StudyPanel(this, getBinding().contentContainer);
        badgePresenter = new BadgePanel(this, getBinding().contentContainer);
        dubbingPresenter = new DubbingPanel(this, getBinding().contentContainer);

        // The menu listener is attached under the same container, with this fragment as its host.
        MenuPanelClickListener.create(this).bindMenuPanel(getBinding().contentContainer);
    }

    private void refreshContent() {
        // A non-guest session fills the user and gold panels at once from the cached user, then
        // three requests fill the rest; otherwise every panel is reset.
        if (UserSession.isLoggedInNonGuest()) {
            userPresenter.showData(UserSession.getUser());
            // Gold falls back to 0 when the session has no cached user.
            goldPresenter.setGold(UserSession.getUser() != null ? UserSession.getUser().getGold() : 0);

            loadStudyReport();
            loadBadges();
            loadDubbingList();
        } else {
            userPresenter.reset();
            goldPresenter.reset();
            studyReportPresenter.reset();
            badgePresenter.reset();
            dubbingPresenter.reset();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshData();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered only while started, so sticky events posted while stopped are delivered on
        // the next onStart.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored for every request code.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 14: // back from settings
                loadUserInfo();
                break;
            case 15: // back from QR code scan
                ScanResultHandler.create(this).handleScanResult(data);
                break;
            // Request code 17 reloads the dubbing list.
            case 17:
                loadDubbingList();
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        ViewUtils.preventRepeatClick(v, 1000);
        switch (v.getId()) {
            case R.id.scan:
                LogCollector.event("click", getPageName() + ".scan");
                // Request code 15 routes the scan result to ScanResultHandler in onActivityResult;
                // settings below uses 14 so user info reloads on return.
                getPermissionHelper().to(ScanQrCodeActivity.class).requestCode(15).start();
                break;
            // This id comes from a library's R class, unlike the other two cases.
            case com.singsound.sdk.R.id.message:
                LogCollector.event("click", getPageName() + ".msg_center");
                getPermissionHelper().to(ClazzActivityMessageListActivity.class).start();
                break;
            case R.id.setting:
                getPermissionHelper().to(SettingActivity.class).requestCode(14).start();
                MineTracker.trackSettingClick();
                break;
            default:
                break;
        }
    }

    private void loadStudyReport() {
        UserHelper.getInstance().getStudyReport()
                .compose(LoadingTransformer.forFragment(this, false))
                .subscribe(new ActionSubscriber<StudyReport>(this) {
                    @Override
                    public void onError(ApiError err) {
                        // On error the study panel is hidden rather than left showing old content.
                        if (studyReportPresenter != null) {
                            studyReportPresenter.hide();
                        }
                    }

                    @Override
                    public void onSuccess(final StudyReport data) {
                        if (data == null) {
                            return;
                        }

                        if (studyReportPresenter == null) {
                            return;
                        }

                        // If showFlag is false, the panel is hidden. If it is true, isEmpty
                        // chooses between the empty state and the full report.
                        boolean showFlag = data.isShowFlag();
                        if (showFlag) {
                            boolean empty = data.isEmpty();
                            if (empty) {
                                studyReportPresenter.showEmpty();
                            } else {
                                studyReportPresenter.showReport(data);
                            }
                        } else {
                            studyReportPresenter.hide();
                        }
                    }
                });
    }

    private void loadUserInfo() {
        UserHelper.getInstance().getUserInfoBasic().compose(LoadingTransformer.forFragment(this, false))
                .subscribe(new ActionSubscriber<User>(this, true) {

                    @Override
                    public void onSuccess(User user) {
                        // Only the user panel is checked; goldPresenter is assigned in the same
                        // initPresenters call, so it is set whenever userPresenter is.
                        if (userPresenter != null) {
                            userPresenter.showData(user);
                            goldPresenter.setGold(user.getGold());
                        }
                    }
                });
    }

    private void subscribeUnreadCount() {
        UserHelper.getInstance().getUnreadMessageCount()
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new SimpleObserver<Integer>() {
                    @Override
                    public void onNext(Integer count) {
                        // Example: 0 hides the badge, 42 shows "42", and 150 shows the fixed
                        // more_unread_msg_num text instead of the number.
                        if (count == 0) {
                            ViewUtils.hide(getBinding().messageDot);
                        } else if (count > 99) {
                            ViewUtils.show(getBinding().messageDot);
                            getBinding().messageDot.setText(R.string.more_unread_msg_num);
                        } else {
                            ViewUtils.show(getBinding().messageDot);
                            getBinding().messageDot.setText(String.valueOf(count));
                        }
                        // Every count is also broadcast as a ToggleState carrying the fixed value
                        // 2 and whether any message is unread.
                        EventBus.getDefault().post(new ToggleState(2, count != 0));
                    }

                });
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onRedDotEvent(RedDotEvent event) {
        // The sticky event is removed first so that re-registering in onStart does not deliver it
        // again; the two handlers below do the same.
        EventBus.getDefault().removeStickyEvent(event);
        subscribeUnreadCount();
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onUserInfoChangeEvent(UserInfoChangeEvent event) {
        EventBus.getDefault().removeStickyEvent(event);
        loadUserInfo();
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onDubbingChangeEvent(DubbingChangeEvent event) {
        EventBus.getDefault().removeStickyEvent(event);
        loadDubbingList();
    }

    private void loadBadges() {
        BadgeHelper.getInstance()
                .fetchBadgeList()
                .compose(LoadingTransformer.forFragment(this, false))
                .subscribe(new ActionSubscriber<List<BadgeType>>(this) {
                    @Override
                    public void onSuccess(List<BadgeType> data) {
                        handleBadges(data);
                    }

                    private void handleBadges(List<BadgeType> data) {
                        if (badgePresenter != null) {
                            // A badge count of zero or less, as derived by BadgeType.getBadgeCount
                            // from the list, shows the empty state.
                            if (BadgeType.getBadgeCount(data) <= 0) {
                                badgePresenter.showEmpty();
                            } else {
                                badgePresenter.showData(data);
                            }
                        }
                    }
                });
    }

    private void loadDubbingList() {
        // Requests dubbing works for the session's passport id, passing 0 and 4 as the other
        // arguments.
        ApiClient.getInstance().getDubbingWorks(UserSession.getPassportId(), 0, 4).compose(LoadingTransformer.forFragment(this, false)).subscribe(new ActionSubscriber<BaseJsonResponse>(this, true) {
            @Override
            public void onSuccess(BaseJsonResponse response) {
                handleDubbing(response);
            }

            private void handleDubbing(BaseJsonResponse response) {
                // A failed response or null data leaves the panel as it was; only present data
                // chooses between the empty state and the full response.
                if (dubbingPresenter == null || !response.isSuccess()) {
                    return;
                }
                if (response.getData() == null) {
                    return;
                }
                if (((List) response.getData()).isEmpty()) {
                    dubbingPresenter.showEmpty();
                } else {
                    dubbingPresenter.showData(response);
                }
            }
        });
    }

}
