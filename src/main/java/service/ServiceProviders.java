package service;

import http.RetrofitProvider;

import provider.ServiceProvider;

import retrofit2.Retrofit;

/**
 * Picks the Retrofit for a module service: the one the given provider supplies, or the app's API
 * Retrofit when there is no provider or it supplies none.
 */
public abstract class ServiceProviders {

    public static Retrofit resolve(ServiceProvider provider) {
        Retrofit retrofit = provider == null ? null : provider.getRetrofit();
        return retrofit != null ? retrofit : RetrofitProvider.getApiRetrofit();
    }
}
