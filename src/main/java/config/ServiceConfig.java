package config;

import provider.ServiceProvider;

/** Supplies the Retrofit the center-show backend service is created with. */
public interface ServiceConfig extends ServiceProvider {
}
