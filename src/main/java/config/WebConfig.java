package config;

/**
 * The host that configures a page's common JS API; the API keeps it for the page's lifetime.
 */
public interface WebConfig {
}
