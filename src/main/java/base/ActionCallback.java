package base;

/**
 * Callback with two actions, a primary and a secondary one. The main tabs use it for their pages:
 * primary when the page's tab is shown again, secondary when it is left.
 */
public interface ActionCallback {
    void onPrimaryAction();

    void onSecondaryAction();
}
