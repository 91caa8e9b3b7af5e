/*
 * Builds one OkHttp client and one Retrofit instance on first use, then turns them into an
 * AccountAPI service that is cached for later calls. getAccountApi drives the flow: it stores the
 * Retrofit from createRetrofit, which calls createHttpClient and getConverterClasses, and then
 * creates the service from that stored instance. Every request gets a JSON content type header and
 * redirects are not followed. Body-level logging is added only when JWTHandler reports that
 * logging is enabled.
 */
package accountapi;

import android.util.Log;

import com.alvivel.android.alo7jwt.JWTHandler;
import com.alvivel.android.alo7jwt.api.AccountAPI;
import com.alvivel.android.alo7jwt.model.AcctTPUser;
import com.alvivel.android.alo7jwt.model.AcctUser;
import com.alvivel.android.alo7jwt.model.ThirdPartyInfo;
import com.alvivel.android.alo7jwt.model.ThirdPartyTPUser;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executors;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import converter.ConverterFactoryCreator;

public class AccountApiProvider {

    private AccountAPI accountApi;
    private Retrofit retrofit;

    /**
     * Wraps OkHttp's logging interceptor so each log line goes to Android's error log under a
     * fixed tag, with the level deciding how much of each exchange is written.
     */
    private static HttpLoggingInterceptor createLoggingInterceptor(HttpLoggingInterceptor.Level level) {
        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor(
                new HttpLoggingInterceptor.Logger() {
                    @Override
                    public void log(String message) {
                        Log.e("OKHttp-----", message);
                    }
                });
        httpLoggingInterceptor.setLevel(level);
        return httpLoggingInterceptor;
    }

    /**
     * Returns the stored instance when there is one. Retrofit consults converter factories in the
     * order they are added, so the custom factory for the listed model classes is asked before the
     * Gson fallback. The base URL is server URL plus API path plus a slash, and Retrofit requires
     * that trailing slash.
     */
    private Retrofit createRetrofit() {
        return retrofit == null ? new Retrofit.Builder()
                .client(createHttpClient())
                .callbackExecutor(Executors.newCachedThreadPool())
                .baseUrl(JWTHandler.getServerUrl() + JWTHandler.getApiPath() + "/")
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(ConverterFactoryCreator.create(getConverterClasses())
                        .withGson(JWTHandler.getGson()))
                .addConverterFactory(GsonConverterFactory.create(JWTHandler.getGson()))
                .build() : retrofit;
    }

    /**
     * Redirects are off for both plain and TLS hops, so a 3xx response reaches the caller
     * unchanged.
     */
    private OkHttpClient createHttpClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        // Rebuilds each outgoing request with a JSON content type header before it
                        // continues down the chain.
                        return chain.proceed(chain.request().newBuilder()
                                .addHeader("Content-Type", "application/json")
                                .build());
                    }
                }).followRedirects(false).followSslRedirects(false);

        // Added after the header interceptor, so the logged request already carries that header.
        if (JWTHandler.isLogEnabled()) {
            builder.addInterceptor(createLoggingInterceptor(HttpLoggingInterceptor.Level.BODY));
        }
        return builder.build();
    }

    /**
     * Lazily creates the Retrofit instance and the Account API service.
     */
    public AccountAPI getAccountApi() {
        if (retrofit == null) {
            retrofit = createRetrofit();
        }
        if (accountApi == null) {
            // By this point retrofit is set, so createRetrofit returns it instead of building a
            // second instance.
            accountApi = createRetrofit().create(AccountAPI.class);
        }
        return accountApi;
    }

    /**
     * Model classes handled by the custom converter factory.
     */
    protected List<Class<?>> getConverterClasses() {
        // Subclasses can override this to change which types the custom converter handles. The
        // returned list is fixed-size.
        return Arrays.asList(AcctUser.class, ThirdPartyInfo.class, AcctTPUser.class, ThirdPartyTPUser.class);
    }

}
