package callback;

import android.util.Log;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Observer that hands each value to {@link #accept(Object)}; an error is logged instead of being
 * thrown at the subscriber.
 */
public abstract class ValueConsumer<T> implements Observer<T> {

    private static final String TAG = "ValueConsumer";

    public abstract void accept(T value);

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(T value) {
        accept(value);
    }

    @Override
    public void onError(Throwable e) {
        Log.w(TAG, "stream failed", e);
    }

    @Override
    public void onComplete() {
    }
}
