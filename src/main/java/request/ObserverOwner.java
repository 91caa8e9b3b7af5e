package request;

import observer.BaseObserver;

/**
 * Owns the observer that its requests report to.
 */
public interface ObserverOwner {
    BaseObserver getObserver();
}
