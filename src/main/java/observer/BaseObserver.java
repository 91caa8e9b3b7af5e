package observer;

import com.alvivel.android.library.helper.ApiError;

import app.log.AppLog;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Observer whose failures arrive as an {@link ApiError}: onError(Throwable) logs the throwable,
 * wraps it and passes it to {@link #onError(ApiError)}. Subscription, values and completion need
 * nothing unless a subclass overrides them.
 */
public abstract class BaseObserver<T> implements Observer<T> {

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(T t) {
    }

    @Override
    public void onError(Throwable e) {
        AppLog.logThrowable(e);
        onError(new ApiError(e));
    }

    public abstract void onError(ApiError apiError);

    @Override
    public void onComplete() {
    }
}
