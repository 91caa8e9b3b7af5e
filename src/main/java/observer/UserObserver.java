package observer;

import app.log.AppLog;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Observer for callers that only handle values: subclasses implement onNext, errors are logged
 * and subscription and completion need nothing.
 */
public abstract class UserObserver<T> implements Observer<T> {

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onError(Throwable e) {
        AppLog.logThrowable(e);
    }

    @Override
    public void onComplete() {
    }
}
