package config;

/**
 * Paging settings shared by the list screens.
 */
public final class PageConfig {

    /** Items requested per page. */
    public static final int PAGE_SIZE = 20;

    private PageConfig() {
    }
}
