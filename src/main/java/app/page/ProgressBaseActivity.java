/*
 * Variant of the loading page base built on LifecycleActivity. It has the same observer routing of
 * API errors to onApiError and the same HUD dismissal in refresh() and onPause. It also runs the
 * same 300 ms main-thread tick loop, calling onRefreshTick only between onResume and onStop.
 * Showing the HUD goes through the abstract showLoadingDialog rather than showDialog, and
 * getPageName reports the runtime class's simple name.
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
import com.alvivel.android.library.helper.ViewState;
import com.alvivel.android.utils.view.ProgressHUD;

import lifecycle.LifecycleActivity;

import observer.BaseObserver;

import org.greenrobot.eventbus.EventBus;

import pageevent.PagePausedEvent;
import pageevent.PageResumedEvent;

import request.ErrorReceiver;
import request.ObserverOwner;
import request.ResponseObserver;

public abstract class ProgressBaseActivity extends LifecycleActivity implements ObserverOwner, ErrorReceiver, host.ViewHost {
    /**
     * True from the end of onResume until onStop; the tick runnable reads it to skip ticks while
     * the page is stopped.
     */
    private volatile boolean resumed;
    private Handler handler;
    /**
     * Milliseconds before the first tick and between later ones.
     */
    private long refreshInterval = 300L;
    protected volatile ProgressHUD progressHud;
    /**
     * Shared by every request made through getObserver; any error from it ends in onApiError.
     */
    private BaseObserver subscriber = new ResponseObserver() {
        @Override
        public void onError(ApiError apiError) {
            ProgressBaseActivity.this.onApiError(apiError);
        }
    };

    @Override
    public BaseObserver getObserver() {
        return subscriber;
    }

    /**
     * The name the page logs under: the runtime class's simple name unless a subclass says
     * otherwise.
     */
    public String getPageName() {
        return getClass().getSimpleName();
    }


    @Override
    public void onApiError(BaseError apiError) {
        // The default error handling only hides the HUD, so an override that skips this call
        // leaves the HUD up.
        refresh();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Exceptions while dispatching are swallowed, and the event counts as unhandled.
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
        // Only a showing HUD is dismissed; dismiss errors are printed, not thrown.
        if (progressHud != null && progressHud.isShowing()) {
            try {
                progressHud.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public synchronized void showLoading(String text) {
        // Passes cancellable true and canceledOnTouchOutside false to the subclass.
        showLoadingDialog(text, true, 0, false, null, null);
    }

    /**
     * Hides the HUD, like refresh().
     */
    public void hideLoading() {
        refresh();
    }

    /**
     * Called when the page's view state changes; nothing by default.
     */
    public void onViewStateChanged(ViewState viewState) {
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
        // The HUD is hidden before pausing.
        refresh();
        super.onPause();
        EventBus.getDefault().post(new PagePausedEvent());
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventBus.getDefault().post(new PageResumedEvent());
        resumed = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Ticks stop here, not in onPause.
        resumed = false;
    }

    public abstract void showLoadingDialog(String text, boolean cancellable, int type,
                                           boolean canceledOnTouchOutside,
                                           DialogInterface.OnCancelListener onCancelListener,
                                           Drawable ovalDrawable);
}
