package loading;

/**
 * A page that can show and hide a loading indicator while its requests run.
 */
public interface LoadingHost {

    void showLoading();

    void hideLoading();
}
