package com.alvivel.android.library.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewbinding.ViewBinding;

import com.alvivel.logcollector.model.LogDataMap;
import com.alvivel.android.library.fragment.AbsFragment;

import app.launcher.FragmentLoginCheckedLauncher;
import app.page.LoadingBaseActivity;

import base.ActivityView;

import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Fragment whose content is a view binding of type B, with an optional pull-to-refresh layout,
 * load-more state and launchers.
 *
 * <p>Subclasses name the steps differently, so each step has several names that pass on to the
 * next; a subclass overrides whichever it likes:
 * <ul>
 *   <li>binding: createBinding, then inflateBinding, which by default calls B's static
 *   inflate(LayoutInflater, ViewGroup, boolean);</li>
 *   <li>views, once the binding is made: onBindingReady, initViews, initView, setupContent;</li>
 *   <li>first data: initData then onInitDataDone, right after the views, or the first time the
 *   page is shown when {@link #isLazyLoad()}; not at all when {@link #shouldLoadOnCreate()} is
 *   false;</li>
 *   <li>pull-to-refresh mode: getPtrMode, getRefreshMode; a pull: onRefresh, onPullRefresh.</li>
 * </ul>
 */
public abstract class BaseViewBindingFragment<B extends ViewBinding> extends AbsFragment implements ActivityView {

    protected B binding;

    /**
     * The pull-to-refresh layout set up by setupPtrLayout; refreshLayout is the same layout.
     */
    public PtrFrameLayout ptrFrameLayout;
    protected PtrFrameLayout refreshLayout;

    /**
     * Items a page asks for.
     */
    protected int pageSize = 20;
    /**
     * Whether another page may follow; load-more runs only while it is true.
     */
    protected boolean hasMore = false;

    private boolean initialDataLoaded;

    public B getBinding() {
        return binding;
    }

    public B createBinding(ViewGroup container) {
        return inflateBinding(container);
    }

    @SuppressWarnings("unchecked")
    public B inflateBinding(ViewGroup container) {
        Class<?> bindingClass = findBindingClass();
        try {
            return (B) bindingClass
                    .getMethod("inflate", LayoutInflater.class, ViewGroup.class, boolean.class)
                    .invoke(null, getLayoutInflater(), container, false);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot inflate " + bindingClass.getName(), e);
        }
    }

    /**
     * The class given for B where a subclass extends this one.
     */
    private Class<?> findBindingClass() {
        Class<?> type = getClass();
        while (type.getSuperclass() != BaseViewBindingFragment.class) {
            type = type.getSuperclass();
        }
        Type superType = type.getGenericSuperclass();
        if (superType instanceof ParameterizedType) {
            Type argument = ((ParameterizedType) superType).getActualTypeArguments()[0];
            if (argument instanceof Class) {
                return (Class<?>) argument;
            }
        }
        throw new IllegalStateException(getClass().getName() + " names no binding class");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = createBinding(container);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onBindingReady();
        if ((!isLazyLoad() || getUserVisibleHint()) && shouldLoadOnCreate()) {
            loadInitialData();
        }
    }

    public void onBindingReady() {
        initViews();
    }

    public void initViews() {
        initView();
    }

    public void initView() {
        setupContent();
    }

    /**
     * Sets up the views; nothing by default.
     */
    public void setupContent() {
    }

    /**
     * True to load the first data the first time the page is shown rather than right after its
     * views.
     */
    public boolean isLazyLoad() {
        return false;
    }

    public boolean shouldLoadOnCreate() {
        return true;
    }

    /**
     * Loads the page's first data; nothing by default.
     */
    public void initData() {
    }

    /**
     * Runs after initData; nothing by default.
     */
    public void onInitDataDone() {
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isLazyLoad() && binding != null && shouldLoadOnCreate()) {
            loadInitialData();
        }
    }

    private void loadInitialData() {
        if (initialDataLoaded) {
            return;
        }
        initialDataLoaded = true;
        initData();
        onInitDataDone();
    }

    public void setupPtrLayout(PtrFrameLayout layout) {
        ptrFrameLayout = layout;
        refreshLayout = layout;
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
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                return super.checkCanDoLoadMore(frame, content, footer) && canLoadMore();
            }
        });
    }

    public void setupRefreshContent(PtrFrameLayout layout) {
        setupPtrLayout(layout);
    }

    public void bindPtrFrame(PtrFrameLayout layout) {
        setupPtrLayout(layout);
    }

    protected PtrFrameLayout.Mode getPtrMode() {
        return getRefreshMode();
    }

    protected PtrFrameLayout.Mode getRefreshMode() {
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
     * Extra data for the page's log records; none by default. getBeginLogData and getEndLogData
     * give it for the page's begin and end.
     */
    public LogDataMap getPageLogData() {
        return null;
    }

    public LogDataMap getBeginLogData() {
        return getPageLogData();
    }

    public LogDataMap getPageStartData() {
        return getBeginLogData();
    }

    public LogDataMap getEndLogData() {
        return getPageLogData();
    }

    /**
     * Starts activities from this fragment, so results come back to it; targets that need a
     * signed-in user send guests to the login page.
     */
    @Override
    public FragmentLoginCheckedLauncher getPermissionHelper() {
        return FragmentLoginCheckedLauncher.createForFragment(getActivity(), this);
    }

    public FragmentLoginCheckedLauncher getLauncher() {
        return getPermissionHelper();
    }

    public FragmentLoginCheckedLauncher getActivityJumper() {
        return getPermissionHelper();
    }

    /**
     * Shows the host activity's loading HUD.
     */
    public void showLoading() {
        if (getActivity() instanceof LoadingBaseActivity) {
            ((LoadingBaseActivity) getActivity()).showLoading("");
        }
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
