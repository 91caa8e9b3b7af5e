package api;

import com.alvivel.android.commonlib.report.ReportApiService;

import http.RetrofitProvider;

import service.ServiceFactory;

/**
 * The report API (flagging a published work), served by the student backend. The service is
 * created on the first getInstance() and shared afterwards.
 */
public abstract class ApiFactory {

    private abstract static class Holder {
        static final ReportApiService SERVICE =
                ServiceFactory.create(ReportApiService.class, RetrofitProvider.getApiRetrofit());
    }

    public static ReportApiService getInstance() {
        return Holder.SERVICE;
    }
}
