package app.http;

import app.api.ApiProvider;

import retrofit2.Retrofit;

import service.ServiceProviders;

/** Turns an API provider into a Retrofit: its own, or the app's API Retrofit when it supplies none. */
public final class ProviderUtils {

    private ProviderUtils() {
    }

    public static Retrofit wrap(ApiProvider provider) {
        return ServiceProviders.resolve(provider);
    }
}
