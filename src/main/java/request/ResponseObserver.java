package request;

import com.alvivel.android.library.helper.ApiError;

import observer.BaseObserver;

/**
 * BaseObserver with the default error handling: the error's own handle(), a toast with the
 * server's message or the network tip. Pages override onError(ApiError) to route it elsewhere.
 */
public class ResponseObserver<T> extends BaseObserver<T> {

    @Override
    public void onError(ApiError apiError) {
        apiError.handle();
    }
}
