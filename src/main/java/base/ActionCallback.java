package base;

/**
 * Callback with two actions, a primary and a secondary one.
 */
public interface ActionCallback {
    void onPrimaryAction();

    void onSecondaryAction();
}
