package rx;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Observer that needs only onNext overridden; errors are printed and completion is ignored.
 */
public abstract class SimpleObserver<T> implements Observer<T> {

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(T t) {
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
    }

    @Override
    public void onComplete() {
    }
}
