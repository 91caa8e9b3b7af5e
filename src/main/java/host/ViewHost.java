package host;

import request.ErrorReceiver;
import request.ObserverOwner;

/**
 * A screen that hosts requests: it owns the observer they report to and is told their errors.
 */
public interface ViewHost extends ObserverOwner, ErrorReceiver {
}
