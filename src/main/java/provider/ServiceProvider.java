package provider;

import retrofit2.Retrofit;

/**
 * Supplies the Retrofit a module's backend service is created with, so the host app can choose the
 * server, client and converters.
 */
public interface ServiceProvider {

    Retrofit getRetrofit();
}
