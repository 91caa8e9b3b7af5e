/*
 * Holds the provider used to build the activity API service, which is created once, on the first
 * getActivityApi call.
 */
package app.service;

import com.alvivel.android.commonlib.operation.ActivityApiService;

import provider.ServiceProvider;

import service.ServiceFactory;
import service.ServiceProviders;

public abstract class ActivityApiHolder {
    private static ServiceProvider provider;

    static ServiceProvider getProvider() {
        return provider;
    }

    private abstract static class ActivityApiInstance {
        /**
         * Built when ActivityApiInstance is first touched, so setProvider must run before the
         * first getActivityApi; later provider changes do not affect the service already built.
         */
        static final ActivityApiService api = (ActivityApiService) ServiceFactory.create(ActivityApiService.class, ServiceProviders.resolve(getProvider()));
    }

    public static ActivityApiService getActivityApi() {
        return ActivityApiInstance.api;
    }

    public static void setProvider(ServiceProvider apiProvider) {
        provider = apiProvider;
    }
}
