package app.mine.panel;

/**
 * These are the states each mine-page panel switches between. bindData casts data to the panel's
 * own model type.
 */
public interface Panel {

    void showEmpty();

    void showPlaceholder();

    void bindData(Object data);

}
