package http;

import network.ClientConfig;

import retrofit2.Retrofit;

import service.ServiceProviders;

/** Picks the Retrofit for the upgrade service: the config's, or the app's API Retrofit when it supplies none. */
public final class HttpClientFactory {

    private HttpClientFactory() {
    }

    public static Retrofit build(ClientConfig config) {
        return ServiceProviders.resolve(config);
    }
}
