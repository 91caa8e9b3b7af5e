package mvp;

/**
 * View side of a presenter: shows the loading HUD while the presenter works.
 */
public interface MvpView {
    void showLoading(String text);
}
