/*
 * Supplies one shared UpgradeApiService that ServiceFactory builds from the client passed to
 * setClient. The holder class creates the service lazily on the first getService call. setClient
 * must therefore run before that call; later calls to setClient do not change the service already
 * built.
 */
package app.upgrade;

import com.alvivel.android.library.update.UpgradeApiService;

import service.ServiceProviders;
import service.ServiceFactory;

import provider.ServiceProvider;

public abstract class UpgradeApiProvider {

  private static ServiceProvider client;

  private abstract static class ServiceHolder {

    // Lazy initialization for thread safety.
    static final UpgradeApiService service = obtainService();
  }

  static UpgradeApiService obtainService() {
    return createService();
  }

  /**
   * Method to get the {@link UpgradeApiService} instance
   *
   * @return an instance of {@link UpgradeApiService}
   */
  public static UpgradeApiService getService() {
    return ServiceHolder.service;
  }

  private static UpgradeApiService createService() {
    return (UpgradeApiService) ServiceFactory.create(UpgradeApiService.class,
            ServiceProviders.resolve(client));
  }

  public static void setClient(ServiceProvider client){
    UpgradeApiProvider.client = client;
  }
}
