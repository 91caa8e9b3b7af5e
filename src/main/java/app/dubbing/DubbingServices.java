/*
 * Supplies one lazily built DubbingApiService that all callers share. The nested holder's static
 * field is set on the first getService call, through resolveService and createService, using
 * whatever provider was stored at that moment. So setServiceProvider only has an effect if it is
 * called before that first getService.
 */
package app.dubbing;

import com.alvivel.android.dubbing.backendservice.DubbingApiService;

import provider.ServiceProvider;

import service.ServiceFactory;

import service.ServiceProviders;

public abstract class DubbingServices {

    private static abstract class ServiceHolder {
        static DubbingApiService service = DubbingServices.resolveService();
    }

    private static ServiceProvider serviceProvider;

    static DubbingApiService resolveService() {
        return createService();
    }

    public static DubbingApiService getService() {
        return ServiceHolder.service;
    }

    private static DubbingApiService createService() {
        return ServiceFactory.create(
                DubbingApiService.class,
                ServiceProviders.resolve(serviceProvider)
        );
    }
    public static void setServiceProvider(ServiceProvider serviceProvider) {
        DubbingServices.serviceProvider = serviceProvider;
    }

}
