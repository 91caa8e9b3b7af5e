/*
 * Builds the Retrofit service for the ASC API. It wraps an OkHttp client that has one shared
 * timeout, a header interceptor, the monitoring interceptor and, when logging is enabled, a body
 * logger, and adds Gson conversion and RxJava 2 call adaptation. Interceptors run in the order
 * added, so headers are attached before the monitor and logger see the request.
 */
package network;

import android.util.Log;

import com.alvivel.android.asc.ASCSDK;
import com.alvivel.android.asc.api.ASCApiService;

import java.io.IOException;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import app.util.AppUtils;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public abstract class ApiServiceFactory {
    /**
     * Each call builds a new client and service; ASCSDK's base URL, timeout and Gson are read at
     * this moment.
     */
    public static ASCApiService createApiService() {
		/* 创建OkHttpClient */
        OkHttpClient.Builder okHttpClientBuilder = new OkHttpClient.Builder();
		/* 连接超时时间 */
        okHttpClientBuilder.readTimeout(ASCSDK.timeoutMillis, TimeUnit.MILLISECONDS)
                .connectTimeout(ASCSDK.timeoutMillis, TimeUnit.MILLISECONDS)
                .writeTimeout(ASCSDK.timeoutMillis, TimeUnit.MILLISECONDS)
                /*增加Header*/
                .addInterceptor(createHeaderInterceptor())
                .addInterceptor(new ApiMonitorInterceptor(ASCSDK.getConfig().getBaseUrl()));
        /* OKHttp打印日志*/
        if (AppUtils.isLogEnabled()) {
            // Added last, so the log shows the request with the added headers, and this logger
            // runs closest to the network call among these interceptors.
            okHttpClientBuilder.addInterceptor(createLoggingInterceptor());
        }


		/* 设置Retrofit的相关参数 */
        Retrofit.Builder retrofitBuilder = new Retrofit.Builder()
                .baseUrl(ASCSDK.getConfig().getBaseUrl())
                .client(okHttpClientBuilder.build());

		/* 设置Json转换工厂*/
        retrofitBuilder.addConverterFactory(GsonConverterFactory.create(ASCSDK.getGson()));

		/* RxJava调用适配工厂 */
        retrofitBuilder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());

		/* 获得ApiService接口的实现类对象 */
        return retrofitBuilder.build().create(ASCApiService.class);
    }

    private static Interceptor createHeaderInterceptor() {
        return new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                return addHeaders(chain);
            }
        };
    }

    private static HttpLoggingInterceptor createLoggingInterceptor() {
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
                logMessage(message);
            }
        });
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        // The Authorization value is hidden in log output because it carries the bearer token.
        loggingInterceptor.redactHeader("Authorization");
        return loggingInterceptor;
    }

    /**
     * Runs on every request, so the token is read from ASCSDK at call time and a changed token
     * applies without rebuilding the client. addHeader appends, so an existing header of the same
     * name is kept alongside it. The Language value is the default locale lowercased; for example,
     * zh_CN becomes zh_cn.
     */
    private static Response addHeaders(Interceptor.Chain chain) throws IOException {
        Request oldRequest = chain.request();
		/* 添加请求头*/
        Request.Builder newRequestBuilder = oldRequest.newBuilder()
                .addHeader("User-Agent", AppUtils.getUserAgent())
                .addHeader("Language", Locale.getDefault().toString().toLowerCase(Locale.getDefault()))
                .addHeader("Authorization", "Bearer " + ASCSDK.getCredentials().token);
		/*新的请求*/

        Request newRequest = newRequestBuilder.build();
        return chain.proceed(newRequest);
    }

    private static void logMessage(String message) {
        // Logged at error level under a fixed tag, so the output still shows when lower levels are
        // filtered.
        Log.e("Asc OKHttp----->", message);
    }
}
