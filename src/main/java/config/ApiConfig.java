package config;

/**
 * Base URL of the student backend, ending with "/". ServerConfig.load replaces the default with
 * the server chosen in the settings at start-up.
 */
public final class ApiConfig {

    public static volatile String BASE_URL = "https://student-api.example/";

    private ApiConfig() {
    }
}
