package api;

import com.alvivel.android.student.aocserver.AocService;

import http.RetrofitProvider;

import service.ServiceFactory;

/**
 * Downloads files by their full URL; requests carry no session token. The service is created on first use.
 */
public abstract class DownloadApi {

    private abstract static class Holder {
        static final AocService SERVICE =
                ServiceFactory.create(AocService.class, RetrofitProvider.getQrcodeRetrofit());
    }

    public static AocService getService() {
        return Holder.SERVICE;
    }
}
