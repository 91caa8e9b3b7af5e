package config;

/**
 * An account token set to override the saved one for account binding pages; null or empty when none is set.
 */
public final class ConfigOverride {

    private static volatile String value;

    private ConfigOverride() {
    }

    public static String getValue() {
        return value;
    }

    public static void setValue(String overrideValue) {
        value = overrideValue;
    }
}
