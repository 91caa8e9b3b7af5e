package callback;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.alvivel.android.library.helper.ApiError;

import app.log.AppLog;

import base.BaseView;

import io.reactivex.CompletableObserver;
import io.reactivex.disposables.Disposable;

import network.ErrorHandler;

/**
 * Observer for a request that returns no value (a Completable). Completion goes to
 * {@link #onSuccess()}; a failure is wrapped in an {@link ApiError} and goes to
 * {@link #onError(ApiError)}, whose default shows it through {@link ErrorHandler} on the host's
 * page. The host is an Activity, a Fragment or a BaseView, or none.
 *
 * <p>Callers name the two steps differently. Each name passes to the next, so a subclass
 * overrides whichever it likes and calling super continues to the default:
 * <ul>
 *   <li>success: onComplete, onSuccess, onRequestSucceeded (the last does nothing);</li>
 *   <li>failure: onError, onFailure, onRequestFailed (the last shows the error).</li>
 * </ul>
 */
public abstract class RequestCallback implements CompletableObserver {

    private final Object requestHost;

    public RequestCallback() {
        this(null);
    }

    public RequestCallback(Object host) {
        this.requestHost = host;
    }

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onComplete() {
        onSuccess();
    }

    public void onSuccess() {
        onRequestSucceeded();
    }

    public void onRequestSucceeded() {
    }

    @Override
    public void onError(Throwable e) {
        AppLog.logThrowable(e);
        onError(new ApiError(e));
    }

    public void onError(ApiError error) {
        onFailure(error);
    }

    public void onFailure(ApiError error) {
        onRequestFailed(error);
    }

    public void onRequestFailed(ApiError error) {
        ErrorHandler.handle(hostActivity(requestHost), error);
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
