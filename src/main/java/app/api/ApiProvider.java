package app.api;

import provider.ServiceProvider;

/** Supplies the Retrofit the operation activity service is created with. */
public interface ApiProvider extends ServiceProvider {
}
