package network;

import provider.ServiceProvider;

/** Supplies the Retrofit the upgrade backend service is created with. */
public interface ClientConfig extends ServiceProvider {
}
