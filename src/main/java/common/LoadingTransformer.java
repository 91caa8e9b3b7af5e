/*
 * Each apply builds the same chain in a fixed order: io subscription with main-thread delivery
 * first, then the cut at the host's ON_DESTROY when bindLifecycle is set and a LifecycleOwner is
 * found, then, when showLoading is set, a deferred HUD wrapper around all of that. The wrapper
 * looks up the page per subscription through loadingPage, shows the HUD on subscribe and hides it
 * in doFinally. showHud, hideHud and destroyEvents route their UI and lifecycle work through
 * runOnMain. Instances hold only final fields, so one transformer can be composed onto several
 * streams.
 */
package common;

import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.trello.rxlifecycle3.RxLifecycle;

import app.page.LoadingBaseActivity;

import base.BaseView;

import io.reactivex.Completable;
import io.reactivex.CompletableSource;
import io.reactivex.CompletableTransformer;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.SingleTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Composes a request onto the io scheduler with its results on the main thread and, when asked,
 * shows the page's loading HUD from subscription until the request ends, fails or is disposed.
 * One instance works for Observable, Single and Completable.
 *
 * <p>The host is the page the request belongs to: a LoadingBaseActivity, a BaseView, or a
 * Fragment. A BaseView or Fragment shows the HUD of its activity. A null host, or one whose page
 * has no HUD, only gets the schedulers. The HUD is a cancelable one (an outside touch or back
 * hides it) unless the three-argument factories pass cancelable false.
 *
 * <p>Apart from withLifecycle, which also binds the request to the host's lifecycle, factories
 * with the same parameters differ only in name, so every call site reads as its author wrote it.
 */
public final class LoadingTransformer<T>
        implements ObservableTransformer<T, T>, SingleTransformer<T, T>, CompletableTransformer {

    /**
     * Any object; only a LoadingBaseActivity, a BaseView, a Fragment or a LifecycleOwner is
     * recognized, anything else gets the schedulers alone.
     */
    private final Object host;
    /**
     * When false, apply returns before any page lookup, so the host is only read for the lifecycle
     * binding.
     */
    private final boolean showLoading;
    /**
     * Chooses between showCancelableLoading and showLoading in showHud.
     */
    private final boolean cancelable;
    /**
     * In this class only withLifecycle sets it to true; the factory helpers below leave it false.
     */
    private final boolean bindLifecycle;

    /**
     * Package-private so LifecycleTransformers, in the same package, can build lifecycle-bound
     * instances.
     */
    LoadingTransformer(Object host, boolean showLoading, boolean cancelable, boolean bindLifecycle) {
        this.host = host;
        this.showLoading = showLoading;
        this.cancelable = cancelable;
        this.bindLifecycle = bindLifecycle;
    }

    /**
     * With a null host and showLoading false, every apply returns just the io/main chain;
     * cancelable is never read.
     */
    private static <T> LoadingTransformer<T> schedulersOnly() {
        return new LoadingTransformer<>(null, false, true, false);
    }

    /**
     * bindLifecycle stays false, so even a host that is a LifecycleOwner gets no destroy binding
     * from these factories.
     */
    private static <T> LoadingTransformer<T> withHud(Object host, boolean showLoading, boolean cancelable) {
        return new LoadingTransformer<>(host, showLoading, cancelable, false);
    }

    // Schedulers only, no HUD.

    public static <T> LoadingTransformer<T> create() {
        return schedulersOnly();
    }

    public static <T> LoadingTransformer<T> loading() {
        return schedulersOnly();
    }

    public static <T> LoadingTransformer<T> applySchedulers() {
        return schedulersOnly();
    }

    public static <T> LoadingTransformer<T> withoutLoading() {
        return schedulersOnly();
    }

    public static <T> LoadingTransformer<T> transformer() {
        return schedulersOnly();
    }

    public static <T> LoadingTransformer<T> ioMainTransformer() {
        return schedulersOnly();
    }

    public static <T> LoadingTransformer<T> completableSchedulers() {
        return schedulersOnly();
    }

    /**
     * No page is given, so there is no HUD to show: schedulers only.
     */
    public static <T> LoadingTransformer<T> withDefaultLoading() {
        return schedulersOnly();
    }

    /**
     * No page is given, so there is no HUD to show: schedulers only.
     */
    public static <T> LoadingTransformer<T> withLoadingIndicator() {
        return schedulersOnly();
    }

    // Schedulers plus the host's HUD while showLoading is true.

    public static <T> LoadingTransformer<T> create(Object host, boolean showLoading) {
        // With showLoading false these give the same chain as schedulersOnly, because the host is
        // only read for the HUD when the lifecycle binding is off.
        return withHud(host, showLoading, true);
    }

    public static <T> LoadingTransformer<T> withLoading(Object host, boolean showLoading) {
        return withHud(host, showLoading, true);
    }

    public static <T> LoadingTransformer<T> loading(Object host, boolean showLoading) {
        return withHud(host, showLoading, true);
    }

    public static <T> LoadingTransformer<T> bind(Object host, boolean showLoading) {
        return withHud(host, showLoading, true);
    }

    /**
     * Raw on purpose: its Kotlin callers compose it onto Completables, where Kotlin cannot infer a
     * type argument that nothing constrains.
     */
    @SuppressWarnings("rawtypes")
    public static LoadingTransformer bindLoading(Object host, boolean showLoading) {
        // Calls compile with unchecked warnings at the caller, since the result has no type
        // argument.
        return withHud(host, showLoading, true);
    }

    public static <T> LoadingTransformer<T> bindLoadingSingle(Object host, boolean showLoading) {
        return withHud(host, showLoading, true);
    }

    public static <T> LoadingTransformer<T> composeLoading(Object host, boolean showLoading) {
        return withHud(host, showLoading, true);
    }

    public static <T> LoadingTransformer<T> apply(Object host, boolean showLoading) {
        return withHud(host, showLoading, true);
    }

    public static <T> LoadingTransformer<T> of(Object host, boolean showLoading) {
        return withHud(host, showLoading, true);
    }

    public static <T> LoadingTransformer<T> transform(Object host, boolean showLoading) {
        return withHud(host, showLoading, true);
    }

    public static <T> LoadingTransformer<T> observable(Object host, boolean showLoading) {
        return withHud(host, showLoading, true);
    }

    public static <T> LoadingTransformer<T> completable(Object host, boolean showLoading) {
        return withHud(host, showLoading, true);
    }

    public static <T> LoadingTransformer<T> forObservable(Object host, boolean showLoading) {
        return withHud(host, showLoading, true);
    }

    public static <T> LoadingTransformer<T> forCompletable(Object host, boolean showLoading) {
        return withHud(host, showLoading, true);
    }

    public static <T> LoadingTransformer<T> forActivity(Object host, boolean showLoading) {
        return withHud(host, showLoading, true);
    }

    public static <T> LoadingTransformer<T> forFragment(Object host, boolean showLoading) {
        return withHud(host, showLoading, true);
    }

    public static <T> LoadingTransformer<T> forFragmentRequest(Object host, boolean showLoading) {
        return withHud(host, showLoading, true);
    }

    public static <T> LoadingTransformer<T> applyObservable(Object host, boolean showLoading) {
        return withHud(host, showLoading, true);
    }

    public static <T> LoadingTransformer<T> observableTransformer(Object host, boolean showLoading) {
        return withHud(host, showLoading, true);
    }

    public static <T> LoadingTransformer<T> completableTransformer(Object host, boolean showLoading) {
        return withHud(host, showLoading, true);
    }

    public static <T> LoadingTransformer<T> activityTransformer(Object host, boolean showLoading) {
        return withHud(host, showLoading, true);
    }

    public static <T> LoadingTransformer<T> fragmentTransformer(Object host, boolean showLoading) {
        return withHud(host, showLoading, true);
    }

    public static <T> LoadingTransformer<T> fragmentCompletableTransformer(Object host, boolean showLoading) {
        return withHud(host, showLoading, true);
    }

    public static <T> LoadingTransformer<T> withFragmentLoading(Object host, boolean showLoading) {
        return withHud(host, showLoading, true);
    }

    public static <T> LoadingTransformer<T> withActivityLoading(Object host, boolean showLoading) {
        return withHud(host, showLoading, true);
    }

    public static <T> LoadingTransformer<T> withCompletableLoading(Object host, boolean showLoading) {
        return withHud(host, showLoading, true);
    }

    public static <T> LoadingTransformer<T> withLoadingDialog(Object host, boolean showLoading) {
        return withHud(host, showLoading, true);
    }

    public static <T> LoadingTransformer<T> loadingWithDialog(Object host, boolean showLoading) {
        return withHud(host, showLoading, true);
    }

    public static <T> LoadingTransformer<T> withView(Object host, boolean showLoading) {
        return withHud(host, showLoading, true);
    }

    public static <T> LoadingTransformer<T> reviewObservableLoading(Object host, boolean showLoading) {
        return withHud(host, showLoading, true);
    }

    public static <T> LoadingTransformer<T> reviewCompletableLoading(Object host, boolean showLoading) {
        return withHud(host, showLoading, true);
    }

    public static <T> LoadingTransformer<T> activityObservableLoading(Object host, boolean showLoading) {
        return withHud(host, showLoading, true);
    }

    public static <T> LoadingTransformer<T> activityCompletableLoading(Object host, boolean showLoading) {
        return withHud(host, showLoading, true);
    }

    /**
     * Also ends the request when the host's lifecycle is destroyed (see LifecycleTransformers).
     */
    public static <T> LoadingTransformer<T> withLifecycle(Object host, boolean showLoading) {
        // The only factory here that binds the lifecycle; it matches what LifecycleTransformers
        // builds, with the HUD always cancelable.
        return new LoadingTransformer<>(host, showLoading, true, true);
    }

    // Schedulers plus the HUD, with its cancelability chosen by the caller.

    public static <T> LoadingTransformer<T> create(Object host, boolean showLoading, boolean cancelable) {
        // Passing cancelable false makes showHud call showLoading instead of
        // showCancelableLoading.
        return withHud(host, showLoading, cancelable);
    }

    public static <T> LoadingTransformer<T> withLoading(Object host, boolean showLoading, boolean cancelable) {
        return withHud(host, showLoading, cancelable);
    }

    public static <T> LoadingTransformer<T> loading(Object host, boolean showLoading, boolean cancelable) {
        return withHud(host, showLoading, cancelable);
    }

    public static <T> LoadingTransformer<T> forActivity(Object host, boolean showLoading, boolean cancelable) {
        return withHud(host, showLoading, cancelable);
    }

    public static <T> LoadingTransformer<T> forActivityRequest(Object host, boolean showLoading, boolean cancelable) {
        return withHud(host, showLoading, cancelable);
    }

    public static <T> LoadingTransformer<T> createForCompletable(Object host, boolean showLoading, boolean cancelable) {
        return withHud(host, showLoading, cancelable);
    }

    public static <T> LoadingTransformer<T> observableWithFlags(Object host, boolean showLoading, boolean cancelable) {
        return withHud(host, showLoading, cancelable);
    }

    public static <T> LoadingTransformer<T> bindLoadingWithOptions(Object host, boolean showLoading, boolean cancelable) {
        return withHud(host, showLoading, cancelable);
    }

    @Override
    public ObservableSource<T> apply(Observable<T> upstream) {
        // subscribeOn before observeOn: the upstream work is subscribed on io, while items, errors
        // and completion are delivered on the main thread.
        Observable<T> scheduled = upstream
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        // Resolved once, when the transformer is composed; a host that is neither a LifecycleOwner
        // nor a BaseView gives null and no binding.
        LifecycleOwner owner = bindLifecycle ? lifecycleOwner(host) : null;
        if (owner != null) {
            // Placed after observeOn, so once the owner is destroyed the stream ends and
            // deliveries still queued on the main thread never reach the subscriber.
            scheduled = scheduled.compose(RxLifecycle.<T, Lifecycle.Event>bind(destroyEvents(owner)));
        }
        // Without a HUD there is nothing to do per subscription, so no defer is needed.
        if (!showLoading) {
            return scheduled;
        }
        final Observable<T> request = scheduled;
        // The page is looked up at subscription, when a fragment is attached to its activity.
        return Observable.defer(() -> {
            // A null page, for an unrecognized host or a fragment not attached to a
            // LoadingBaseActivity, leaves the request without a HUD.
            LoadingBaseActivity page = loadingPage(host);
            if (page == null) {
                return request;
            }
            // The HUD operators wrap the lifecycle-bound request, so completion, error, disposal
            // and a destroy cut all reach doFinally and hide the HUD; doFinally runs once per
            // subscription.
            return request
                    .doOnSubscribe(disposable -> showHud(page))
                    .doFinally(() -> hideHud(page));
        });
    }

    /**
     * Same steps as the Observable version; a change to one of the three apply methods should be
     * made in all of them.
     */
    @Override
    public SingleSource<T> apply(Single<T> upstream) {
        Single<T> scheduled = upstream
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        LifecycleOwner owner = bindLifecycle ? lifecycleOwner(host) : null;
        if (owner != null) {
            scheduled = scheduled.compose(RxLifecycle.<T, Lifecycle.Event>bind(destroyEvents(owner)));
        }
        if (!showLoading) {
            return scheduled;
        }
        final Single<T> request = scheduled;
        return Single.defer(() -> {
            LoadingBaseActivity page = loadingPage(host);
            if (page == null) {
                return request;
            }
            return request
                    .doOnSubscribe(disposable -> showHud(page))
                    .doFinally(() -> hideHud(page));
        });
    }

    @Override
    public CompletableSource apply(Completable upstream) {
        Completable scheduled = upstream
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        LifecycleOwner owner = bindLifecycle ? lifecycleOwner(host) : null;
        if (owner != null) {
            // Completable has no element type, so the RxLifecycle transformer is typed with
            // Object; it implements the Completable transformer too.
            scheduled = scheduled.compose(RxLifecycle.<Object, Lifecycle.Event>bind(destroyEvents(owner)));
        }
        if (!showLoading) {
            return scheduled;
        }
        final Completable request = scheduled;
        return Completable.defer(() -> {
            LoadingBaseActivity page = loadingPage(host);
            if (page == null) {
                return request;
            }
            return request
                    .doOnSubscribe(disposable -> showHud(page))
                    .doFinally(() -> hideHud(page));
        });
    }

    /**
     * doOnSubscribe runs on the thread that subscribes, which need not be the main thread, hence
     * runOnMain. The HUD is shown with an empty message.
     */
    private void showHud(LoadingBaseActivity page) {
        runOnMain(() -> {
            if (cancelable) {
                page.showCancelableLoading("");
            } else {
                page.showLoading("");
            }
        });
    }

    /**
     * Disposal can come from any thread, so the hide is posted to the main thread when needed.
     */
    private static void hideHud(LoadingBaseActivity page) {
        // refresh() is LoadingBaseActivity's "hide the HUD".
        runOnMain(page::refresh);
    }

    /**
     * The activity whose HUD stands for the host, or null when there is none.
     */
    private static LoadingBaseActivity loadingPage(Object host) {
        // Checked before the BaseView and Fragment cases, so a LoadingBaseActivity host always
        // uses its own HUD.
        if (host instanceof LoadingBaseActivity) {
            return (LoadingBaseActivity) host;
        }
        Object activity = null;
        if (host instanceof BaseView) {
            activity = ((BaseView) host).getActivity();
        } else if (host instanceof Fragment) {
            activity = ((Fragment) host).getActivity();
        }
        // A missing activity, or one that is not a LoadingBaseActivity, gives null and the request
        // runs without a HUD.
        return activity instanceof LoadingBaseActivity ? (LoadingBaseActivity) activity : null;
    }

    /**
     * Fragments and androidx activities are LifecycleOwners and match the first test.
     */
    private static LifecycleOwner lifecycleOwner(Object host) {
        if (host instanceof LifecycleOwner) {
            return (LifecycleOwner) host;
        }
        if (host instanceof BaseView) {
            // A BaseView borrows its activity's lifecycle; a null activity means apply adds no
            // binding.
            return ((BaseView) host).getActivity();
        }
        return null;
    }

    /**
     * Emits once the owner is destroyed, at once if it already is. Lifecycle observers are added
     * and removed on the main thread, as androidx requires.
     */
    private static Observable<Lifecycle.Event> destroyEvents(LifecycleOwner owner) {
        return Observable.create(emitter -> {
            Lifecycle lifecycle = owner.getLifecycle();
            // Only ON_DESTROY is forwarded; every other lifecycle event is ignored.
            LifecycleEventObserver observer = (source, event) -> {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    emitter.onNext(event);
                }
            };
            // Checking the state first matters: an observer added to an already destroyed
            // lifecycle gets no events, so without the check a request started after destruction
            // would never be cut.
            runOnMain(() -> {
                if (lifecycle.getCurrentState() == Lifecycle.State.DESTROYED) {
                    emitter.onNext(Lifecycle.Event.ON_DESTROY);
                } else if (!emitter.isDisposed()) {
                    lifecycle.addObserver(observer);
                }
            });
            // Removal is also routed through the main thread, which androidx requires for
            // lifecycle observers.
            emitter.setCancellable(() -> runOnMain(() -> lifecycle.removeObserver(observer)));
        });
    }

    private static void runOnMain(Runnable action) {
        // On the main thread the action runs inline, so a show or hide takes effect before the
        // call returns.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            action.run();
        } else {
            // Off the main thread the action is posted and runs later, not before this method
            // returns.
            AndroidSchedulers.mainThread().scheduleDirect(action);
        }
    }
}
