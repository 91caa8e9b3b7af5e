/*
 * Base page that keeps a loading HUD and a periodic tick. Every show method funnels into the
 * abstract showDialog that subclasses implement. refresh() and its aliases dismiss the HUD, and
 * API errors from the shared observer end there too. onCreate starts a 300 ms main-thread loop
 * that calls onRefreshTick only between onResume and onStop. Pause and resume post PagePausedEvent
 * and PageResumedEvent to the default EventBus.
 */
package app.page;

import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;

import com.alvivel.android.library.helper.ApiError;
import com.alvivel.android.library.helper.BaseError;
import com.alvivel.android.utils.view.ProgressHUD;

import lifecyclecompat.LifecycleCompatActivity;

import observer.BaseObserver;

import org.greenrobot.eventbus.EventBus;

import pageevent.PagePausedEvent;
import pageevent.PageResumedEvent;

import request.ErrorReceiver;
import request.ObserverOwner;
import request.ResponseObserver;

public abstract class LoadingBaseActivity extends LifecycleCompatActivity implements ObserverOwner, ErrorReceiver, host.ViewHost {

    /**
     * Written by onResume and onStop and read by the tick runnable. It is true from the end of
     * onResume until onStop, so ticks keep firing between onPause and onStop.
     */
    private volatile boolean resumed;

    private Handler handler;

    /**
     * Delay in ms before the first tick and between ticks; 300 gives about three onRefreshTick
     * calls a second while resumed.
     */
    private long refreshInterval = 300L;

    protected volatile ProgressHUD progressHud;

    /**
     * One observer per page, the same instance on every getObserver call; its onError routes API
     * errors to onApiError, so a failed request hides the HUD.
     */
    private BaseObserver subscriber = new ResponseObserver() {
        @Override
        public void onError(ApiError apiError) {
            LoadingBaseActivity.this.onApiError(apiError);
        }
    };

    @Override
    public BaseObserver getObserver() {
        return subscriber;
    }

    // 超时时间 默认15000
    protected long timeout = 15000L;

    public synchronized void showEmptyState() {
        // Empty message with canceledOnTouchOutside true, so this shows the same HUD as
        // showCancelableLoading("").
        showDialog("", true, 0, true, null, null);
    }


    @Override
    public void onApiError(BaseError apiError) {
        refresh();
    }

    /**
     * Same as onApiError: the HUD goes; showing the error is up to the subclass.
     */
    public void handleError(BaseError error) {
        onApiError(error);
    }

    public void handleApiError(BaseError error) {
        onApiError(error);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Any exception thrown while dispatching is dropped, and the touch is reported as not
        // handled.
        try {
            return super.dispatchTouchEvent(event);
        } catch (Exception ignore) {
        }
        return false;
    }

    /**
     * 隐藏
     */
    public void refresh() {
        // Only a HUD that is showing gets dismissed. A failing dismiss is printed rather than
        // thrown, so callers such as onPause never fail here.
        if (progressHud != null && progressHud.isShowing()) {
            try {
                progressHud.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public synchronized void showLoading(String text) {
        // canceledOnTouchOutside is false here, unlike in showCancelableLoading.
        showDialog(text, true, 0, false, null, null);
    }

    public synchronized void showCancelableLoading(String text) {
        showDialog(text, true, 0, true, null, null);
    }

    /**
     * The HUD without a message, like showLoading("").
     */
    public void showLoading() {
        showLoading("");
    }

    public void showLoadingDialog() {
        showLoading("");
    }

    public void showProgressDialog(String text) {
        showLoading(text);
    }

    /**
     * Hides the HUD, like refresh().
     */
    public void hideLoading() {
        refresh();
    }

    public void hideLoadingDialog() {
        refresh();
    }

    public void hideProgressDialog() {
        refresh();
    }

    /**
     * 周期刷新的回调，仅在页面处于前台时调用
     */
    public void onRefreshTick() {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Ticks run on the main looper, so onRefreshTick may touch views directly.
        handler = new Handler(getMainLooper());

        // 定时发送刷新指令
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // 如果说当前页面没有结束，应该周期性进行刷新
                if (!isFinishing() && !isDestroyed()) {
                    // 页面处于前台时才回调刷新
                    if (resumed) {
                        onRefreshTick();
                    }
                    handler.postDelayed(this, refreshInterval);
                }
            }
        }, refreshInterval);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // The HUD is hidden before the page leaves the foreground.
        refresh();
        super.onPause();
        EventBus.getDefault().post(new PagePausedEvent());
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventBus.getDefault().post(new PageResumedEvent());
        // Set last, after the resume event has been posted.
        resumed = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        resumed = false;
    }

    public abstract void showDialog(String text, boolean cancellable, int type, boolean canceledOnTouchOutside, DialogInterface.OnCancelListener onCancelListener, Drawable ovalDrawable);
}
