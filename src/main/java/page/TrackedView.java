package page;

/**
 * A screen whose events are logged under its page name.
 */
public interface TrackedView {
    String getPageName();
}
