package service;

import retrofit2.Retrofit;

/**
 * Creates the implementation of a Retrofit service interface. The Retrofit carries everything
 * the service's calls need: base URL, HTTP client, converters and call adapters; its relative
 * paths resolve against that base URL.
 */
public abstract class ServiceFactory {

    public static <T> T create(Class<T> service, Retrofit retrofit) {
        if (retrofit == null) {
            throw new IllegalArgumentException("No Retrofit to create " + service.getName() + " with");
        }
        return retrofit.create(service);
    }
}
