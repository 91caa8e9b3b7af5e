package http;

import android.text.TextUtils;

import com.alvivel.android.alo7jwt.JWTHandler;
import com.alvivel.android.student.model.CourseBook;
import com.alvivel.android.student.model.Package;
import com.alvivel.android.student.model.Unit;
import com.alvivel.android.student.model.UnitGroup;
import com.alvivel.android.student.util.UserSession;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.network.CookieInterceptor;

import config.ApiConfig;

import converter.ConverterFactoryCreator;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import token.TokenStore;

/**
 * The Retrofit instances for the student backend at ApiConfig.BASE_URL. Each getter builds its
 * instance on first use and returns the same one afterwards; createRetrofit builds a new one on
 * every call. Calls are adapted to RxJava 2 and run on the subscribing thread; bodies are
 * converted with Gson, the JSON:API documents of the models below through ConverterFactoryCreator.
 */
public abstract class RetrofitProvider {

    private static final long TIMEOUT_SECONDS = 20;

    /**
     * Multipart uploads send whole files, so they get longer write and read timeouts.
     */
    private static final long UPLOAD_TIMEOUT_SECONDS = 60;

    /**
     * The models the API answers with as JSON:API documents (a course with its units, unit groups
     * and packages), read by their @Type.
     */
    private static final List<Class<?>> JSON_API_MODELS =
            Arrays.asList(CourseBook.class, UnitGroup.class, Unit.class, Package.class);

    private static volatile Retrofit apiRetrofit;
    private static volatile Retrofit qrcodeRetrofit;
    private static volatile Retrofit uploadRetrofit;

    /**
     * The REST API: requests carry the session token as a bearer Authorization header, and are
     * logged and have their cookies stored by CookieInterceptor.
     */
    public static Retrofit getApiRetrofit() {
        if (apiRetrofit == null) {
            synchronized (RetrofitProvider.class) {
                if (apiRetrofit == null) {
                    apiRetrofit = createRetrofit();
                }
            }
        }
        return apiRetrofit;
    }

    /**
     * The AI lesson endpoints are served by the same backend, with the same session, as the REST
     * API, so this is the API instance.
     */
    public static Retrofit getAiRetrofit() {
        return getApiRetrofit();
    }

    /**
     * For QR-code lookups, whose calls carry the full URL read from a scanned code. That URL may
     * point anywhere, so these requests get no session token and store no cookies.
     */
    public static Retrofit getQrcodeRetrofit() {
        if (qrcodeRetrofit == null) {
            synchronized (RetrofitProvider.class) {
                if (qrcodeRetrofit == null) {
                    OkHttpClient client = new OkHttpClient.Builder()
                            .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                            .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                            .writeTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                            .build();
                    qrcodeRetrofit = build(client);
                }
            }
        }
        return qrcodeRetrofit;
    }

    /**
     * For file uploads. Upload calls pass their own Authorization header, which the session
     * header never overrides.
     */
    public static Retrofit getUploadRetrofit() {
        if (uploadRetrofit == null) {
            synchronized (RetrofitProvider.class) {
                if (uploadRetrofit == null) {
                    OkHttpClient client = new OkHttpClient.Builder()
                            .addInterceptor(RetrofitProvider::addSessionToken)
                            .addInterceptor(new CookieInterceptor(ApiConfig.BASE_URL))
                            .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                            .readTimeout(UPLOAD_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                            .writeTimeout(UPLOAD_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                            .build();
                    uploadRetrofit = build(client);
                }
            }
        }
        return uploadRetrofit;
    }

    /**
     * A new Retrofit for the REST API, configured like getApiRetrofit's but not shared.
     */
    public static Retrofit createRetrofit() {
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(RetrofitProvider::addSessionToken)
                .addInterceptor(new CookieInterceptor(ApiConfig.BASE_URL))
                .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .writeTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .build();
        return build(client);
    }

    private static Retrofit build(OkHttpClient client) {
        return new Retrofit.Builder()
                .baseUrl(ApiConfig.BASE_URL)
                .client(client)
                .addConverterFactory(ConverterFactoryCreator.create(JSON_API_MODELS).withGson(null))
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    /**
     * The token is read per request, so a login or logout applies without rebuilding anything.
     * Between signing in and the session taking the tokens over, the new sign-in's token goes
     * first, also when another account (or a guest) is still the session's. Without a token, or
     * when the call set its own header, the request goes out unchanged.
     */
    private static Response addSessionToken(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        String token = TokenStore.getAccessToken();
        if (TextUtils.isEmpty(token)) {
            token = UserSession.getToken();
        }
        if (TextUtils.isEmpty(token)) {
            token = JWTHandler.getAccessToken();
        }
        if (TextUtils.isEmpty(token) || request.header("Authorization") != null) {
            return chain.proceed(request);
        }
        return chain.proceed(request.newBuilder()
                .header("Authorization", "Bearer " + token)
                .build());
    }
}
