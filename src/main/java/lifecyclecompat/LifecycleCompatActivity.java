package lifecyclecompat;

import com.trello.rxlifecycle3.LifecycleTransformer;
import com.trello.rxlifecycle3.android.ActivityEvent;
import com.trello.rxlifecycle3.android.FragmentEvent;

import base.BaseActivity;

/**
 * Root of the title bar pages (LoadingBaseActivity and below). Through BaseActivity it is an
 * RxAppCompatActivity, so requests bind to the page's lifecycle, and it offers permission
 * requests with a callback.
 */
public abstract class LifecycleCompatActivity extends BaseActivity {

    /**
     * Same as bindUntilEvent: the stream ends when the page reaches event.
     */
    public final <T> LifecycleTransformer<T> bindUntil(ActivityEvent event) {
        return bindUntilEvent(event);
    }

    public final <T> LifecycleTransformer<T> bindToEvent(ActivityEvent event) {
        return bindUntilEvent(event);
    }

    /**
     * For callers that speak in fragment events: each maps onto the activity event at the same
     * point of the lifecycle (CREATE_VIEW as CREATE, DESTROY_VIEW and DETACH as DESTROY).
     */
    public final <T> LifecycleTransformer<T> bindUntilEvent(FragmentEvent event) {
        return bindUntilEvent(toActivityEvent(event));
    }

    private static ActivityEvent toActivityEvent(FragmentEvent event) {
        switch (event) {
            case ATTACH:
            case CREATE:
            case CREATE_VIEW:
                return ActivityEvent.CREATE;
            case START:
                return ActivityEvent.START;
            case RESUME:
                return ActivityEvent.RESUME;
            case PAUSE:
                return ActivityEvent.PAUSE;
            case STOP:
                return ActivityEvent.STOP;
            default:
                return ActivityEvent.DESTROY;
        }
    }
}
