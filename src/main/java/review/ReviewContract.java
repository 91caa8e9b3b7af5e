package review;

/**
 * A page that hosts review content (audio and video items): it names itself in the logs and shows
 * a menu icon in its title bar.
 */
public interface ReviewContract {
    String getPageName();

    void setMenuIcon(int resId);

    void setMenuIconVisibility(int visibility);
}
