package com.alvivel.android.library.helper;

import android.app.Activity;

import java.io.IOException;
import java.util.concurrent.Callable;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import retrofit2.Call;
import retrofit2.Response;

/**
 * Base of the API helpers. A helper made for a page runs requests in the background and hands
 * each result to the page's result observer and each failure, as an {@link ApiError}, to its
 * error observer, on the main thread; nothing is handed over once the host activity is finishing.
 */
public abstract class BaseApiHelper {

    private final Observer resultObserver;
    private final Observer errorObserver;
    private final Object host;
    private final CompositeDisposable disposables = new CompositeDisposable();

    public BaseApiHelper() {
        this(null, null, null);
    }

    public BaseApiHelper(Observer resultObserver, Observer errorObserver, Object host) {
        this.resultObserver = resultObserver;
        this.errorObserver = errorObserver;
        this.host = host;
    }

    /**
     * Runs the request; its results go to the result observer.
     */
    protected void execute(Observable observable) {
        request(observable, null);
    }

    /**
     * Runs the request and maps each result before it goes to the result observer.
     */
    protected void executeWithMapper(Observable observable, Function mapper) {
        request(observable, mapper);
    }

    /**
     * Runs the request in the background; a null mapper passes results on unchanged.
     */
    @SuppressWarnings("unchecked")
    protected void request(Observable observable, Function mapper) {
        Observable source = mapper == null ? observable : observable.map(mapper);
        disposables.add(source
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object result) {
                        deliver(resultObserver, result);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        deliver(errorObserver, toApiError(throwable));
                    }
                }));
    }

    /**
     * Runs a Retrofit call on the calling thread, telling the request hooks about each step. A
     * failure status is turned into the error from {@link #createRequestError}.
     */
    @SuppressWarnings("unchecked")
    protected Observable executeCall(final Call call) {
        return Observable.fromCallable(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                onRequestStart(call);
                Response response = null;
                try {
                    response = call.execute();
                    if (response.isSuccessful()) {
                        onRequestSuccess(call, response);
                        Object body = response.body();
                        if (body == null) {
                            throw new IOException("Empty response body");
                        }
                        return body;
                    }
                    onRequestFailure(call, response);
                    throw new RequestFailure(createRequestError(response, readResponseBody(response)));
                } catch (RequestFailure failure) {
                    throw failure;
                } catch (Exception e) {
                    onRequestError(call, e);
                    throw e;
                } finally {
                    onRequestComplete(call, response);
                }
            }
        });
    }

    /**
     * Stops the requests still running; their outcomes are no longer handed over.
     */
    public void cancel() {
        disposables.clear();
    }

    protected RequestError createRequestError(Response response, String responseBody) {
        return new RequestError(new IOException("HTTP " + response.code() + ": " + responseBody));
    }

    protected String readResponseBody(Response response) {
        if (response == null || response.errorBody() == null) {
            return null;
        }
        try {
            return response.errorBody().string();
        } catch (IOException e) {
            return null;
        }
    }

    protected void onRequestStart(Call call) {
    }

    protected void onRequestSuccess(Call call, Response response) {
    }

    protected void onRequestFailure(Call call, Response response) {
    }

    protected void onRequestError(Call call, Throwable t) {
    }

    protected void onRequestComplete(Call call, Response response) {
    }

    private static ApiError toApiError(Throwable throwable) {
        if (throwable instanceof RequestFailure) {
            return ((RequestFailure) throwable).error;
        }
        return new ApiError(throwable);
    }

    @SuppressWarnings("unchecked")
    private void deliver(Observer observer, Object value) {
        if (observer == null || isHostGone()) {
            return;
        }
        observer.onNext(value);
    }

    private boolean isHostGone() {
        return host instanceof Activity && ((Activity) host).isFinishing();
    }

    /**
     * Carries a failure-status error through the request's stream to the error observer.
     */
    private static final class RequestFailure extends IOException {

        private final RequestError error;

        RequestFailure(RequestError error) {
            super(error.getMessage(), error.getThrowable());
            this.error = error;
        }
    }
}
