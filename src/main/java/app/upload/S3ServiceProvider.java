/*
 * Holds one shared Retrofit S3ApiService, pointed at a fixed S3 endpoint and created lazily on
 * first use. The OkHttp client applies a single timeout to reads, connects and writes. Its
 * interceptor reads the static user agent and language for each request. Responses are parsed with
 * the stored Gson, or with a new one when none is stored.
 */
package app.upload;

import com.alvivel.android.commonlib.s3server.S3ApiService;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

abstract class S3ServiceProvider {

    private static long timeout;
    private static Gson gson;
    private static String userAgent;
    private static String language;
    /**
     * volatile makes sure another thread never sees a service that is only partly built when it
     * skips the lock.
     */
    private static volatile S3ApiService service;

    static String getLanguage() {
        return language;
    }

    static String getUserAgent() {
        return userAgent;
    }

    /**
     * Double-checked locking: the first check avoids the lock once the service exists, and the
     * second check inside the lock stops two threads from each creating one.
     */
    static S3ApiService getService() {
        if (service == null) {
            synchronized (S3ServiceProvider.class) {
                if (service == null) {
                    service = createService();
                }
            }
        }
        return service;
    }

    static S3ApiService createService() {
        // A timeout of zero or below is replaced with 60000 ms, which is then stored for later
        // use.
        if (timeout <= 0) {
            timeout = 60 * 1000;
        }
        Retrofit.Builder builder = new Retrofit.Builder().baseUrl("https://s3.cn-north-1.amazonaws.com.cn/");

        OkHttpClient client = new OkHttpClient.Builder()
                .readTimeout(timeout, TimeUnit.MILLISECONDS)
                .connectTimeout(timeout, TimeUnit.MILLISECONDS)
                .writeTimeout(timeout, TimeUnit.MILLISECONDS)
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request.Builder requestBuilder = chain.request().newBuilder();
                        if (getUserAgent() != null && getUserAgent().length() > 0) {
                            requestBuilder.addHeader("User-Agent", getUserAgent());
                        }
                        if (getLanguage() != null && getLanguage().length() > 0) {
                            requestBuilder.addHeader("Language", getLanguage());
                        }
                        return chain.proceed(requestBuilder.build());
                    }
                })
                .followRedirects(false)
                .followSslRedirects(false)
                .build();
        return builder.client(client)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gson != null ? gson : new Gson()))
                .build()
                .create(S3ApiService.class);
    }

}
