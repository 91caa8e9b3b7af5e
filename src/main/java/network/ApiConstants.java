package network;

import config.ApiConfig;

/**
 * Constants shared by the API clients.
 */
public abstract class ApiConstants {

    /**
     * Cookies set by API responses are stored under the API's base address.
     */
    public static final String COOKIE_URL = ApiConfig.BASE_URL;
}
