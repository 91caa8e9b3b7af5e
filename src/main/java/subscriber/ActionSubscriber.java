package subscriber;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import java.io.IOException;

import com.alvivel.android.library.helper.ApiError;

import app.log.AppLog;

import base.BaseView;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import network.ErrorHandler;

/**
 * Observer for a request made by a page. Each value goes to {@link #onSuccess}; a failure is
 * wrapped in an {@link ApiError} and goes to {@link #onError(ApiError)}, whose default shows it on
 * the page through {@link ErrorHandler}.
 *
 * <p>The host is the page the request belongs to: an Activity, a Fragment or a BaseView; it may be
 * null. A silent subscriber only logs its errors, for loads whose failure the page handles itself
 * or can ignore.
 *
 * <p>Callers name the two steps differently, so each step has several names. They form a chain:
 * every name passes to the next one, so a subclass overrides whichever name it likes, and calling
 * super continues to the default.
 * <ul>
 *   <li>success: onNext, onSuccess, onResult, handleResponse, handle, onResponse, handleData,
 *   onApiSuccess, onActionResult (the last does nothing);</li>
 *   <li>failure: onError, onFailure, onApiError, handleError, onActionFailed (the last shows the
 *   error unless silent).</li>
 * </ul>
 */
public abstract class ActionSubscriber<T> implements Observer<T> {

    private final Object requestHost;
    private final boolean silentErrors;

    public ActionSubscriber(Object host) {
        this(host, false);
    }

    public ActionSubscriber(Object host, boolean silent) {
        this.requestHost = host;
        this.silentErrors = silent;
    }

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(T t) {
        onSuccess(t);
    }

    public void onSuccess(T t) {
        onResult(t);
    }

    public void onResult(T t) {
        handleResponse(t);
    }

    public void handleResponse(T t) {
        handle(t);
    }

    public void handle(T t) {
        onResponse(t);
    }

    public void onResponse(T t) {
        handleData(t);
    }

    public void handleData(T t) {
        onApiSuccess(t);
    }

    public void onApiSuccess(T t) {
        onActionResult(t);
    }

    public void onActionResult(T t) {
    }

    /**
     * A checked exception that the stream's own code threw (not an I/O failure) comes wrapped, as
     * the cause of the error's throwable, the way RxJava propagates one; callers read it there.
     */
    @Override
    public void onError(Throwable e) {
        AppLog.logThrowable(e);
        boolean own = e instanceof Exception && !(e instanceof RuntimeException) && !(e instanceof IOException);
        onError(new ApiError(own ? new RuntimeException(e) : e));
    }

    public void onError(ApiError error) {
        onFailure(error);
    }

    public void onFailure(ApiError error) {
        onApiError(error);
    }

    public void onApiError(ApiError error) {
        handleError(error);
    }

    public void handleError(ApiError error) {
        onActionFailed(error);
    }

    public void onActionFailed(ApiError error) {
        if (!silentErrors) {
            ErrorHandler.handle(hostActivity(requestHost), error);
        }
    }

    @Override
    public void onComplete() {
    }

    private static Activity hostActivity(Object host) {
        if (host instanceof Activity) {
            return (Activity) host;
        }
        if (host instanceof Fragment) {
            return ((Fragment) host).getActivity();
        }
        if (host instanceof BaseView) {
            return ((BaseView) host).getActivity();
        }
        return null;
    }
}
