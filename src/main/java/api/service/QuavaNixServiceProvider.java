package api.service;

import com.alvivel.android.quavanix.backendservice.QuavaNixService;

import config.ServiceConfig;

import network.ClientBuilder;
import service.ServiceFactory;

public abstract class QuavaNixServiceProvider {

    private static ServiceConfig serviceProvider;

    /**
     * Holder idiom: SERVICE is built on the first getService() call, with whatever config
     * setServiceProvider had stored by then.
     */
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
        return (QuavaNixService) ServiceFactory.create(QuavaNixService.class, ClientBuilder.build(serviceProvider));
    }

    /**
     * Must run before the first getService(). Later calls don't change a service that is already
     * built.
     */
    public static void setServiceProvider(ServiceConfig serviceProvider) {
        QuavaNixServiceProvider.serviceProvider = serviceProvider;
    }
}
