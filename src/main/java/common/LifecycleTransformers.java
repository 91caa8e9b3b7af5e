package common;

/**
 * Loading transformers that are also bound to the host's lifecycle: besides the schedulers and
 * the loading HUD of LoadingTransformer, the request ends when the host (an activity, a fragment,
 * or a BaseView's activity) is destroyed, so no result reaches a dead page. An Observable then
 * completes; a Single or Completable fails with a CancellationException (RxLifecycle's rule).
 */
public abstract class LifecycleTransformers {

    public static <T> LoadingTransformer<T> apply(Object host, boolean showLoading) {
        return new LoadingTransformer<>(host, showLoading, true, true);
    }

    public static <T> LoadingTransformer<T> bind(Object host, boolean showLoading) {
        return new LoadingTransformer<>(host, showLoading, true, true);
    }

    public static <T> LoadingTransformer<T> applyObservable(Object host, boolean showLoading) {
        return new LoadingTransformer<>(host, showLoading, true, true);
    }

    /**
     * cancelable false keeps the HUD up until the request ends.
     */
    public static <T> LoadingTransformer<T> applyCompletable(Object host, boolean showLoading, boolean cancelable) {
        return new LoadingTransformer<>(host, showLoading, cancelable, true);
    }

    public static <T> LoadingTransformer<T> bindWithDialog(Object host, boolean showLoading, boolean cancelable) {
        return new LoadingTransformer<>(host, showLoading, cancelable, true);
    }
}
