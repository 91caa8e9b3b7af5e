package common;

import android.util.Log;

import io.reactivex.CompletableObserver;
import io.reactivex.Observer;
import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

/**
 * Subscribes to a request whose outcome nobody waits for: results are dropped and failures are
 * only logged.
 */
public final class SilentObserver<T> implements Observer<T>, SingleObserver<T>, CompletableObserver {

    private static final String TAG = "SilentObserver";

    public static <T> SilentObserver<T> create() {
        return new SilentObserver<>();
    }

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(T value) {
    }

    @Override
    public void onSuccess(T value) {
    }

    @Override
    public void onComplete() {
    }

    @Override
    public void onError(Throwable e) {
        Log.w(TAG, "Ignored request failure", e);
    }
}
