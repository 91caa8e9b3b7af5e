package api.service;

import com.alvivel.android.quavanix.backendservice.QuavaNixService;

import provider.ServiceProvider;

import service.ServiceProviders;
import service.ServiceFactory;

/**
 * Holds one lazily created QuavaNixService shared by all callers. ServiceHolder is initialized on
 * the first getService call, and that call builds the service from whatever provider has been set
 * by then.
 */
public abstract class QuavaNixServiceProvider {

    private static ServiceProvider serviceProvider;

    private abstract static class ServiceHolder {
        static final QuavaNixService SERVICE = resolveService();
    }

    static QuavaNixService resolveService() {
        return createService();
    }

    public static QuavaNixService getService() {
        return ServiceHolder.SERVICE;
    }

    private static QuavaNixService createService() {
        return (QuavaNixService) ServiceFactory.create(QuavaNixService.class, ServiceProviders.resolve(serviceProvider));
    }

    /**
     * This has an effect only if it is called before the first getService call, because the built
     * service is never rebuilt afterwards.
     */
    public static void setServiceProvider(ServiceProvider serviceProvider) {
        QuavaNixServiceProvider.serviceProvider = serviceProvider;
    }
}
