package app.mine.panel;

/**
 * These are the states each mine-page panel switches between. bindData casts data to the panel's
 * own model type.
 */
public interface Panel {

    void showEmpty();

    void showPlaceholder();

    void bindData(Object data);

    /**
     * Shows data, or the empty state when there is none.
     */
    default void showData(Object data) {
        if (data == null) {
            showEmpty();
        } else {
            bindData(data);
        }
    }

    /**
     * Back to the signed-out look: the placeholder, whose clicks lead to login.
     */
    default void reset() {
        showPlaceholder();
    }

}
