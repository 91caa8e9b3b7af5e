package com.alvivel.android.library.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alvivel.logcollector.LogCollector;
import com.alvivel.logcollector.model.LogDataMap;
import com.trello.rxlifecycle3.components.support.RxFragment;

import app.launcher.FragmentLoginCheckedLauncher;
import app.page.LoadingBaseActivity;

import base.ActivityView;

import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import org.apache.commons.lang3.StringUtils;

/**
 * Base of the app's list fragments: a content view from a layout, an optional pull-to-refresh
 * layout with load-more, paging state, page logging and launchers.
 *
 * <p>Subclasses name the steps differently, so several steps have two names, the first passing to
 * the second: getLayoutResId to getLayoutId, initView to onInitView, onRefresh to onPullRefresh.
 * A subclass overrides whichever it likes.
 */
public abstract class BaseSupportFragment extends AbsFragment implements ActivityView {

    /**
     * Items a page asks for.
     */
    public static int pageSize = 20;
    protected static final int PAGE_SIZE = 20;

    protected View rootView;
    /**
     * The pull-to-refresh layout set up by initPtrFrameLayout; ptrLayout and refreshLayout are the
     * same layout.
     */
    protected PtrFrameLayout ptrFrameLayout;
    protected PtrFrameLayout ptrLayout;
    protected PtrFrameLayout refreshLayout;

    /**
     * Next page for pages counted from 1.
     */
    protected int currentPage = 1;
    /**
     * Next page for pages counted from 0.
     */
    protected int pageIndex = 0;
    /**
     * Whether another page may follow; load-more runs only while it is true.
     */
    protected boolean hasMore = false;

    private View refreshTarget;
    private String pageLogId;

    /**
     * The layout of the content view; 0 means the fragment has none.
     */
    public int getLayoutResId() {
        return getLayoutId();
    }

    public int getLayoutId() {
        return 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int layoutId = getLayoutResId();
        rootView = layoutId != 0 ? inflater.inflate(layoutId, container, false) : null;
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView = view;
        initView(view);
    }

    public void initView(View view) {
        onInitView(view);
    }

    /**
     * Sets up the content view; nothing by default.
     */
    public void onInitView(View view) {
    }

    public void initPtrFrameLayout(int id) {
        PtrFrameLayout layout = rootView.findViewById(id);
        ptrFrameLayout = layout;
        ptrLayout = layout;
        refreshLayout = layout;
        setRefreshTarget(layout.getContentView());
        layout.setMode(getPtrMode());
        layout.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                onLoadMore();
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                onRefresh(frame);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return super.checkCanDoRefresh(frame, refreshTarget != null ? refreshTarget : content, header);
            }

            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                return super.checkCanDoLoadMore(frame, refreshTarget != null ? refreshTarget : content, footer)
                        && canLoadMore();
            }
        });
    }

    public void initPtrLayout(int id) {
        initPtrFrameLayout(id);
    }

    public void setupPtrFrameLayout(int id) {
        initPtrFrameLayout(id);
    }

    /**
     * The view whose scroll position decides whether a pull refreshes or loads more; by default
     * the pull-to-refresh layout's content.
     */
    protected void setRefreshTarget(View view) {
        refreshTarget = view;
    }

    protected PtrFrameLayout.Mode getPtrMode() {
        return PtrFrameLayout.Mode.BOTH;
    }

    protected boolean canLoadMore() {
        return hasMore;
    }

    public void onRefresh(PtrFrameLayout frame) {
        onPullRefresh(frame);
    }

    /**
     * Reloads the page after a pull; nothing by default.
     */
    public void onPullRefresh(PtrFrameLayout frame) {
    }

    /**
     * Loads the next page; nothing by default.
     */
    public void onLoadMore() {
    }

    public String getPageName() {
        return getClass().getSimpleName();
    }

    /**
     * Whether page.begin and page.end are logged here on resume and pause; a page that logs them
     * by its own visibility returns false.
     */
    public boolean isEnabled() {
        return true;
    }

    public LogDataMap getPageBeginParams() {
        return null;
    }

    public LogDataMap getPageEndParams() {
        return null;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isEnabled() && pageLogId == null && StringUtils.isNotEmpty(getPageName())) {
            pageLogId = LogCollector.transaction("page.begin", getPageName(), getPageBeginParams(), null);
        }
    }

    @Override
    public void onPause() {
        if (pageLogId != null) {
            LogCollector.transaction("page.end", getPageName(), getPageEndParams(), pageLogId);
            pageLogId = null;
        }
        super.onPause();
    }

    /**
     * Starts activities from this fragment, so results come back to it; targets that need a
     * signed-in user send guests to the login page.
     */
    @Override
    public FragmentLoginCheckedLauncher getPermissionHelper() {
        return FragmentLoginCheckedLauncher.createForFragment(getActivity(), this);
    }

    public FragmentLoginCheckedLauncher getRouter() {
        return getPermissionHelper();
    }

    public FragmentLoginCheckedLauncher getActivityJumper() {
        return getPermissionHelper();
    }

    /**
     * Hides the host activity's loading HUD.
     */
    public void hideLoading() {
        refresh();
    }

    public void showLoading(String text) {
        if (getActivity() instanceof LoadingBaseActivity) {
            ((LoadingBaseActivity) getActivity()).showLoading(text);
        }
    }

    /**
     * As on the host activity ({@link LoadingBaseActivity#showEmptyState()}): the HUD with no
     * message, which a touch outside cancels.
     */
    @Override
    public void showEmptyState() {
        if (getActivity() instanceof LoadingBaseActivity) {
            ((LoadingBaseActivity) getActivity()).showEmptyState();
        }
    }

    /**
     * As on the host activity ({@link LoadingBaseActivity#refresh()}): hides its HUD.
     */
    @Override
    public void refresh() {
        if (getActivity() instanceof LoadingBaseActivity) {
            ((LoadingBaseActivity) getActivity()).refresh();
        }
    }

    /**
     * The name the page logs under.
     */
    @Override
    public String getTitle2() {
        return getPageName();
    }

    @Override
    public void setTitle3(String title) {
        if (getActivity() != null) {
            getActivity().setTitle(title);
        }
    }
}
