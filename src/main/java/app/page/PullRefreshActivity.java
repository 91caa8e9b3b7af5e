/*
 * Page base that adds pull-to-refresh, page-visit logging and many title bar helpers on top of
 * TitleBarActivity. A subclass binds a PtrClassicLayout with bindRefreshLayout. After that,
 * pulling down calls onRefreshReset, which sets currentPage back to 1. Pulling up, when
 * canLoadMore allows it, goes through onRefreshTrigger, onRefreshStarted and then onLoadMore. The
 * lifecycle sends an enter event in onCreate, a page.begin transaction in onResume, page.end in
 * onPause, and in onStop a leave event with the time since the last resume, each gated by
 * TrackSwitch. It implements showDialog with one LoadingDialog reused across calls, and most other
 * methods are aliases that set text, icons, listeners and colours on the title bar views.
 */
package app.page;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.appcompat.app.ActionBar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import base.ReviewView;

import app.launcher.LoginCheckedLauncher;

import clock.TimePoint;

import com.alvivel.android.library.R;
import com.alvivel.android.library.dialog.LoadingDialog;
import com.alvivel.android.library.view.PtrClassicLayout;
import com.alvivel.logcollector.LogCollector;
import com.alvivel.logcollector.model.LogDataMap;

import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import org.apache.commons.lang3.StringUtils;

import pagecontract.PageContract;
import pagecontract.TitleContract;

import statusbar.StatusBarTint;

import timing.DurationUtils;

import tracking.PageEventTracker;

import statusbar.StatusBarUtils;
import util.TrackSwitch;

public abstract class PullRefreshActivity extends TitleBarActivity implements PageContract, TitleContract, ReviewView {

    /**
     * Null until bindRefreshLayout or setRefreshLayout finds a layout. finishRefreshDelayed checks
     * for null; bindPtrHandler and finishRefresh do not.
     */
    protected PtrClassicLayout refreshLayout;

    /**
     * Every pull down resets this to 1 through onRefreshReset; nothing here advances it.
     */
    protected int currentPage = 1;

    /**
     * Page counter for subclasses that page on their own instead of through currentPage.
     */
    protected int page = 1;

    /**
     * Copied from defaultPageSize when the page is constructed, so changing the static default
     * affects only pages created afterwards.
     */
    protected int pageSize = defaultPageSize;

    protected static int defaultPageSize = 20;

    /**
     * True keeps load-more off: hasMoreData returns its negation and canLoadMore follows
     * hasMoreData, so pulling up stays blocked until a subclass sets it to false.
     */
    protected boolean loadMoreDisabled = true;

    /**
     * Set on every onResume and read in onStop to time the visit.
     */
    protected TimePoint pageTimer;

    protected final String pageTag = getClass().getSimpleName();

    private boolean dividerEnabled = true;

    /**
     * Defaults to the runtime subclass's simple name; setPageName and setLogPageName replace it.
     * Both the tracker events and the log transactions use this value.
     */
    protected String pageName = getClass().getSimpleName();

    /**
     * Starts a refresh as a pull would: the pages call this once their views are set up, and their
     * first page loads from the refresh handler (nothing is refreshing yet to complete).
     */
    private void finishRefresh() {
        // Reached only through finishRefreshDelayed, which has already checked refreshLayout for
        // null.
        refreshLayout.autoRefresh();
    }

    protected void finishRefreshDelayed() {
        if (refreshLayout != null) {
            // Silently skipped when no refresh layout is bound; otherwise the first refresh starts
            // 100 ms later, as a pull down would, which loads the page's first data.
            refreshLayout.postDelayed(this::finishRefresh, 100);
        }
    }

    protected boolean canPullRefresh() {
        return true;
    }

    /**
     * checkCanDoLoadMore checks this on every pull up, together with the library's own scroll
     * check.
     */
    protected boolean canLoadMore() {
        return hasMoreData();
    }

    protected boolean hasMoreData() {
        return !loadMoreDisabled;
    }

    public void setupTitleBar() {
        // This runs after setupToolbar has set the bar background during
        // TitleBarActivity.onCreate, so white is what the bar ends up showing.
        toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
        titleDivider.setBackgroundColor(ContextCompat.getColor(this, R.color.alo7_background));
        showDividerIfEnabled();
        middleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.title_text_size));
        toolbar.setTitle("");
        toolbar.setSubtitle("");
    }

    protected void bindRefreshLayout(int id) {
        // A missing id leaves refreshLayout null and skips mode and handler setup; pulling then
        // does nothing and finishRefreshDelayed is a no-op.
        refreshLayout = this.findViewById(id);
        if (refreshLayout == null) {
            return;
        }
        refreshLayout.setMode(getPtrMode());
        // A null header means the scroll checks test the content view.
        bindPtrHandler(null);
    }

    protected void setRefreshViewId(int id) {
        bindRefreshLayout(id);
    }

    protected PtrFrameLayout.Mode getPtrMode() {
        return getRefreshMode();
    }

    protected PtrFrameLayout.Mode getRefreshMode() {
        // BOTH allows pulling down and up; a pull up still has to pass canLoadMore.
        return PtrFrameLayout.Mode.BOTH;
    }

    public LogDataMap getBeginLogData() {
        return getPageLogData();
    }

    public LogDataMap getEndLogData() {
        return getPageLogData();
    }

    /**
     * Extra data for the page.begin and page.end records; none by default.
     */
    public LogDataMap getPageLogData() {
        // Begin and end data both come from here, which by default gives getExtraLogData's null.
        return getExtraLogData();
    }

    public LogDataMap getExtraLogData() {
        return null;
    }


    public CoordinatorLayout getRootLayout() {
        return rootLayout;
    }

    protected void hideTitleDivider() {
        if (titleDivider != null) {
            titleDivider.setVisibility(View.GONE);
        }
    }

    public void hideActionBar() {
        ActionBar actionBar = getSupportActionBar();
        // The divider is hidden even when there is no action bar.
        hideTitleDivider();

        if (actionBar != null) {
            actionBar.hide();
        }
    }

    public boolean isDividerEnabled() {
        return dividerEnabled;
    }

    public void onRefreshStarted() {
        onLoadMore();
    }

    /**
     * Loads the next page; nothing by default.
     */
    protected void onLoadMore() {
    }

    public void onRefreshTrigger(PtrFrameLayout frame) {
        onRefreshStarted();
    }

    public void onRefreshReset(PtrFrameLayout frame) {
        // Only the page counter is reset here; a pull down reloads nothing unless a subclass
        // overrides this.
        currentPage = 1;
    }

    public void setLeftClickListener(View.OnClickListener listener) {
        leftLayout.setOnClickListener(listener);
    }

    public void setLeftIcon(int resId) {
        leftIcon.setImageResource(resId);
    }

    @Override
    public LoginCheckedLauncher getLauncher() {
        return LoginCheckedLauncher.create(this);
    }

    /*
     * Other names of getLauncher(): each gives a new login-checked launcher from this page.
     */

    public LoginCheckedLauncher navigator() {
        return getLauncher();
    }

    public LoginCheckedLauncher getNavigator() {
        return getLauncher();
    }

    public LoginCheckedLauncher navigate() {
        return getLauncher();
    }

    public LoginCheckedLauncher intentBuilder() {
        return getLauncher();
    }

    public LoginCheckedLauncher router() {
        return getLauncher();
    }

    public LoginCheckedLauncher getRouter() {
        return getLauncher();
    }

    public LoginCheckedLauncher launcher() {
        return getLauncher();
    }

    public LoginCheckedLauncher getJumper() {
        return getLauncher();
    }

    public LoginCheckedLauncher newJumper() {
        return getLauncher();
    }

    public LoginCheckedLauncher getActivityJumper() {
        return getLauncher();
    }

    public LoginCheckedLauncher getActivityJump() {
        return getLauncher();
    }

    @Override
    public LoginCheckedLauncher getPageLauncher() {
        return getLauncher();
    }

    /**
     * paddingLeft is a dimension resource id, converted to pixels below; the left text is hidden
     * and the icon wraps its image.
     */
    public void setLeftIconWithPadding(int resId, int paddingLeft){
        ViewGroup.LayoutParams params = leftText.getLayoutParams();
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        leftText.setVisibility(View.GONE);
        leftLayout.setVisibility(View.VISIBLE);
        leftIcon.setVisibility(View.VISIBLE);
        leftIcon.setImageResource(resId);
        leftIcon.setLayoutParams(params);

        int top = leftLayout.getPaddingTop();
        int bottom = leftLayout.getPaddingBottom();
        int leftPadding = (int)getResources().getDimension(paddingLeft);

        // Right padding becomes 0, and top and bottom keep their current values.
        leftLayout.setPadding(leftPadding, top , 0, bottom);
    }

    /**
     * Shows the left side of the title bar and makes it go back.
     */
    public void enableBackNavigation() {
        leftLayout.setVisibility(View.VISIBLE);
        // bindLeftClick makes a click on the left side call onBackPressed.
        bindLeftClick();
    }

    public void setLeftText(String text) {
        leftText.setText(text);
    }

    public void setLeftVisibility(int visibility) {
        leftLayout.setVisibility(visibility);
    }

    public void setRightTextWithDefaultColor(int res) {
        // Passes the default colour resource for the right text.
        setRightTextWithColor(res, R.color.black_alpha_75);
    }

    public void setRightTextValue(int res, int colorId) {
        setRightTextWithColor(res, colorId);
    }

    public void setRightTextWithColor(int res, int colorId) {
        // The right side starts INVISIBLE after bindViews, so each right-side setter makes it
        // visible first.
        rightLayout.setVisibility(View.VISIBLE);
        rightText.setText(res);
        rightText.setTextColor(ContextCompat.getColor(this, colorId));
    }

    public void setRightTextStyled(int res, int colorId, int sizeId) {
        rightLayout.setVisibility(View.VISIBLE);
        rightText.setText(res);
        rightText.setTextColor(ContextCompat.getColor(this, colorId));
        rightText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(sizeId));
    }

    public void setRightVisibility(int visibility) {
        rightLayout.setVisibility(visibility);
    }

    public void showRightButton() {
        rightLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Sets the right text without making the right side visible; "" clears it.
     */
    public void setRightText2(String text) {
        rightText.setText(text);
    }

    public void setRightText(int res, int colorId) {
        setRightTextWithColor(res, colorId);
    }

    /**
     * Same as setRightTextStyled: text, colour and size resources.
     */
    public void setRightText(int res, int colorId, int sizeId) {
        setRightTextStyled(res, colorId, sizeId);
    }

    public void setRightButton(int res, int colorId, int sizeId) {
        setRightTextStyled(res, colorId, sizeId);
    }

    /**
     * Shows or hides the right icon together with the right side of the title bar.
     */
    public void setRightImageVisible(boolean visible) {
        // The container and the icon share one visibility, and GONE also frees the container's
        // space.
        int visibility = visible ? View.VISIBLE : View.GONE;
        rightLayout.setVisibility(visibility);
        rightIcon.setVisibility(visibility);
    }

    @Override
    public void setMenuIcon(int resId) {
        showRightIcon(resId);
    }

    public void setToolbarRightIcon(int resId) {
        showRightIcon(resId);
    }

    @Override
    public void setMenuIconVisibility(int visibility) {
        // Changes the whole right side, not only the icon.
        setRightTitleVisibility(visibility);
    }

    /*
     * Other names of setRightClickListener: the whole right side of the title bar is the target.
     */

    public void setOnRightClickListener(View.OnClickListener listener) {
        setRightClickListener(listener);
    }

    public void setRightTextClickListener(View.OnClickListener listener) {
        setRightClickListener(listener);
    }

    public void setRightIconClickListener(View.OnClickListener listener) {
        setRightClickListener(listener);
    }

    public void setOnRightIconClickListener(View.OnClickListener listener) {
        setRightClickListener(listener);
    }

    public void setOnShareClickListener(View.OnClickListener listener) {
        setRightClickListener(listener);
    }

    public void setRightIconListener(View.OnClickListener listener) {
        setRightClickListener(listener);
    }

    public void setRightButtonClickListener(View.OnClickListener listener) {
        setRightClickListener(listener);
    }

    public void setToolbarRightClickListener(View.OnClickListener listener) {
        setRightClickListener(listener);
    }

    public void setRightLayoutClickListener(View.OnClickListener listener) {
        setRightClickListener(listener);
    }

    public void setMiddleText(int res) {
        middleText.setText(res);
    }

    public void setMiddleTextEllipsize(TextUtils.TruncateAt at, int color) {
        // Clears the text while setting the ellipsis and colour.
        setMiddleTextStyle("", at, color);
    }

    public void setMiddleTextValue(String res) {
        middleText.setText(res);
    }

    /*
     * Other names for setting the title in the middle of the title bar.
     */

    @Override
    public void setTitle3(String title) {
        setMiddleTextValue(title);
    }

    public void setTitleText(String title) {
        setMiddleTextValue(title);
    }

    public void setToolbarTitle(String title) {
        setMiddleTextValue(title);
    }

    public void setToolbarTitle(int res) {
        setMiddleText(res);
    }

    public void setTitleRes(int res) {
        setMiddleText(res);
    }

    public void setPageTitle(String title) {
        setMiddleTextValue(title);
    }

    public void setMiddleTextStyle(String res, TextUtils.TruncateAt at, int color) {
        middleText.setText(res);
        middleText.setEllipsize(at);
        // color is a colour resource id, resolved through ContextCompat.
        middleText.setTextColor(ContextCompat.getColor(this, color));
    }

    public void setMiddleTextColor(int colorId) {
        // Unlike setMiddleTextStyle, this applies colorId directly as a colour value instead of
        // resolving it as a resource.
        middleText.setTextColor(colorId);
    }

    public void setAppBarVisibility(int visibility) {
        // No-op when the template has no app bar.
        if (appBarLayout != null) {
            appBarLayout.setVisibility(visibility);
        }
    }

    public void setTitleBarVisibility(int visibility) {
        setAppBarVisibility(visibility);
    }

    public void hideToolbar() {
        hideActionBar();
    }

    /**
     * Brings the title bar back after hideActionBar().
     */
    public void resetToolbar() {
        showActionBar();
    }

    /**
     * Back to the usual white status bar, e.g. after a full-screen or translucent one.
     */
    public void resetStatusBar() {
        setWhiteBackground();
    }

    protected void setWhiteBackground() {
        // The white resource is resolved to a colour value, and true is passed as StatusBarTint's
        // calculate flag.
        setStatusBarColor(ContextCompat.getColor(getApplicationContext(), R.color.white), true);
    }

    /*
     * Other names of setWhiteBackground(), called by pages as they set up their title bar.
     */

    protected void initTitleBar() {
        setWhiteBackground();
    }

    protected void initToolbar() {
        setWhiteBackground();
    }

    protected void initPage() {
        setWhiteBackground();
    }

    protected void initStatusBar() {
        setWhiteBackground();
    }

    protected void initWindow() {
        setWhiteBackground();
    }

    public Activity getActivityContext() {
        return this;
    }

    @Override
    public FragmentActivity getActivity() {
        return this;
    }

    protected void setBackgroundColorRes(int resId) {
        setStatusBarColor(ContextCompat.getColor(getApplicationContext(), resId), true);
    }

    protected void clearWindowBackground() {
        // Removes the decor view's background drawable.
        getWindow().getDecorView().setBackground(null);
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    /**
     * A non-null header replaces the content view in both scroll checks; bindRefreshLayout and
     * setRefreshLayout both pass null.
     */
    protected void bindPtrHandler(View header) {
        refreshLayout.setPtrHandler(new PtrDefaultHandler2() {

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                // Pull up runs onRefreshTrigger, then onRefreshStarted, then onLoadMore, so a
                // subclass can hook in at any of the three.
                onRefreshTrigger(frame);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Pull down calls only onRefreshReset, which resets currentPage.
                onRefreshReset(frame);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header2) {
                // A pull down starts only if the library's scroll check passes and canPullRefresh
                // allows it.
                return super.checkCanDoRefresh(frame, (header != null ? header : content), header2) && canPullRefresh();
            }

            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View header2) {
                return super.checkCanDoLoadMore(frame, (header != null ? header : content), header2) && canLoadMore();
            }
        });
    }


    @Override
    public synchronized void showDialog(String text, boolean cancellable, int type, boolean canceledOnTouchOutside, DialogInterface.OnCancelListener onCancelListener, Drawable drawableResource) {
        // Callers may be on any thread; the HUD is created and shown on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressHud == null) {
                    // Only the first call creates the dialog, with that call's text and listener.
                    // Later calls reuse it and change only the flags and the message below.
                    progressHud = LoadingDialog.create(PullRefreshActivity.this, text, canceledOnTouchOutside, onCancelListener);
                }
                // Both flags follow canceledOnTouchOutside. showLoading (false) gives a HUD that
                // stays up, while showCancelableLoading and showEmptyState (true) give one that
                // can be dismissed.
                progressHud.setCancelable(canceledOnTouchOutside);
                progressHud.setCanceledOnTouchOutside(canceledOnTouchOutside);
                // Blank or null text becomes "", so a reused HUD drops any earlier message.
                if (StringUtils.isNotBlank(text)) {
                    progressHud.setMessage(text);
                } else {
                    progressHud.setMessage("");
                }
                // Nothing is shown for a page that is finishing.
                if (!isFinishing()) {
                    progressHud.show();
                }
            }
        });
    }

    @Override
    public void setRightClickListener(View.OnClickListener listener) {
        rightLayout.setOnClickListener(listener);
    }

    @Override
    public View findTitleView(int id) {
        // The right side becomes visible even when the lookup finds nothing.
        rightLayout.setVisibility(View.VISIBLE);
        return super.findTitleView(id);
    }

    @Override
    public void setRightEnabled(boolean enabled) {
        super.setRightEnabled(enabled);
    }

    /**
     * invoke this method to show right title layout
     *
     * @param visibility visibility of layout
     */
    @Override
    public void setRightTitleVisibility(int visibility) {
        rightLayout.setVisibility(visibility);
    }

    public FrameLayout getContentLayout() {
        return contentLayout;
    }

    /**
     * invoke this method to show right title icon
     *
     * @param iconId icon drawable id
     */
    @Override
    public void showRightIcon(int iconId) {
        super.showRightIcon(iconId);
    }

    /**
     * Takes a colour resource id, like setBackgroundColorRes.
     */
    protected void setStatusBarColor(int colorRes) {
        // Takes a colour resource id, while the two-argument overload takes a colour value, so
        // picking the wrong overload changes what the int means.
        setBackgroundColorRes(colorRes);
    }

    protected void setStatusBarColor(int color, boolean calculate) {
        StatusBarTint.setColor(this, color);
        StatusBarTint.setCalculate(this, calculate);
    }

    public void setStatusBarDark(boolean isBlack){
        StatusBarUtils.setStatusBarDark(this, isBlack);
    }

    public void setAppBarBackground(int res){
        appBarLayout.setBackgroundResource(res);
    }

    public void setDividerEnabled(boolean enabled) {
        dividerEnabled = enabled;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // TitleBarActivity.onCreate builds the template and binds the views first, so
        // setupTitleBar can use toolbar and middleText.
        super.onCreate(savedInstanceState);
        if (TrackSwitch.isEnabled()) {
            // The enter event carries a null duration.
            PageEventTracker.getInstance().event("enter").duration(null).page(pageName).send();
        }
        setupTitleBar();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // page.end is gated by the same three conditions as page.begin in onResume, so the
        // transactions pair up as long as getPageName stays the same between them.
        if (isPageLogEnabled() && StringUtils.isNotEmpty(getPageName()) && TrackSwitch.isEnabled()) {
            LogCollector.endTransaction("page.end", getPageName(), getEndLogData());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reset on every resume, so the leave event in onStop measures the latest foreground span,
        // not the time since onCreate.
        pageTimer = TimePoint.now();
        if (isPageLogEnabled() && StringUtils.isNotEmpty(getPageName()) && TrackSwitch.isEnabled()) {
            LogCollector.beginTransaction("page.begin", getPageName(), getBeginLogData());
        }
    }

    @Override
    protected void onStop() {
        if (TrackSwitch.isEnabled()) {
            // Elapsed time since the last onResume.
            long du = DurationUtils.elapsedSince(pageTimer);
            PageEventTracker.getInstance().event("leave").duration(du).page(pageName).send();
        }
        super.onStop();
    }

    @Override
    public String getPageName() {
        return pageName;
    }

    /**
     * The name the page logs under, as getPageName().
     */
    @Override
    public String getTitle2() {
        return getPageName();
    }

    public void setLogPageName(String pageName) {
        setPageName(pageName);
    }

    public LogDataMap getPageBeginParams() {
        return getBeginLogData();
    }

    public LogDataMap getPageEndParams() {
        return getEndLogData();
    }

    public void setToolbarBackground(int res) {
        toolbar.setBackgroundResource(res);
    }

    public void applyStatusBarStyle(){
        StatusBarUtils.applyStatusBarStyle(this);
    }

    /**
     * Same as applyStatusBarStyle: a transparent status bar over the content.
     */
    public void setTranslucentStatus() {
        applyStatusBarStyle();
    }

    /**
     * A transparent navigation bar, to go with applyStatusBarStyle.
     */
    public void applyNavigationBarStyle() {
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setNavigationBarColor(Color.TRANSPARENT);
    }

    @Override
    protected void bindViews(){
        super.bindViews();

        // Runs during TitleBarActivity.onCreate after the base binding, so every page starts with
        // the back arrow as its left icon.
        leftIcon.setImageResource(R.drawable.ic_back);
    }

    public boolean isPageLogEnabled(){
        return true;
    }

    @Override
    protected void setupToolbar(){
        // Set before setSupportActionBar; setupTitleBar later in onCreate sets the bar white.
        toolbar.setBackgroundResource(R.color.alo7_bar_background);
        super.setupToolbar();
    }

    protected void showDividerIfEnabled() {
        // With setDividerEnabled(false), showActionBar and setupTitleBar leave the divider alone;
        // this never hides a divider that is already visible.
        if (titleDivider != null && isDividerEnabled()) {
            titleDivider.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setContentView(View value, ViewGroup.LayoutParams params) {
        super.setContentView(value, params);
    }

    public void showActionBar() {
        ActionBar actionBar = getSupportActionBar();
        showDividerIfEnabled();
        if (actionBar != null) {
            actionBar.show();
        }
    }
}
