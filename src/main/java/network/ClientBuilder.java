package network;

import config.ServiceConfig;

import retrofit2.Retrofit;

import service.ServiceProviders;

/** Picks the Retrofit for a module service: the config's, or the app's API Retrofit when it supplies none. */
public final class ClientBuilder {

    private ClientBuilder() {
    }

    public static Retrofit build(ServiceConfig config) {
        return ServiceProviders.resolve(config);
    }
}
