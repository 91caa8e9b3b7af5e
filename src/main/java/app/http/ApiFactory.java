package app.http;

import retrofit2.Retrofit;

import service.ServiceFactory;

/**
 * Creates the implementation of a Retrofit API interface from the Retrofit that serves it.
 */
public abstract class ApiFactory {

    public static <T> T create(Class<T> api, Retrofit retrofit) {
        return ServiceFactory.create(api, retrofit);
    }
}
