package contract;

import com.trello.rxlifecycle3.LifecycleTransformer;
import com.trello.rxlifecycle3.android.FragmentEvent;

/**
 * A view whose requests end with its lifecycle. The events are a fragment's; an activity maps
 * them onto its own.
 */
public interface ViewContract {
    <T> LifecycleTransformer<T> bindUntilEvent(FragmentEvent event);
}
