package app.service;

import com.alvivel.android.commonlib.operation.ActivityApiService;

import app.api.ApiProvider;

import app.http.ApiFactory;
import app.http.ProviderUtils;

public abstract class ActivityApiHolder {
    private static ApiProvider provider;

    static ApiProvider getProvider() {
        return provider;
    }

    /**
     * api is built on the first getActivityApi call, using the provider set at that moment. Calls
     * to setProvider after that don't change it.
     */
    private abstract static class ActivityApiInstance {
        static final ActivityApiService api = (ActivityApiService) ApiFactory.create(ActivityApiService.class, ProviderUtils.wrap(getProvider()));
    }

    public static ActivityApiService getActivityApi() {
        return ActivityApiInstance.api;
    }

    public static void setProvider(ApiProvider apiProvider) {
        provider = apiProvider;
    }
}
