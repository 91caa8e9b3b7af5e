/*
 * Builds one shared Retrofit instance for the AOC server and hands out service proxies from it.
 * The static block runs once, when the class is first used. That block creates an OkHttp client
 * whose interceptors add auth and tracing headers, apply the cookie handler and then log. It then
 * points Retrofit at the versioned base URL, with RxJava2 call adapters and the app's Gson for
 * JSON.
 */
package com.alvivel.android.student.feedback.aoc;

import com.alvivel.android.student.util.AppUtil;
import com.alvivel.android.student.util.UserSession;

import text.StringUtils;

import java.io.IOException;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import app.network.CookieInterceptor;
import network.ServerConfig;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import json.JsonHelper;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class AocFeedbackGenerator {

    private static Retrofit retrofit;
    private static OkHttpClient.Builder clientBuilder;

    private static final String AOC_API_VERSION = "/v1";
    private static final String BACK_SLASH = "/";
    /**
     * Base URL is the AOC URL of the server setting followed by "/v1/". Retrofit needs the
     * trailing slash so that relative paths such as "students/device/detect" resolve under /v1/.
     */
    private static final String AOC_SERVER = StringUtils.concat(new String[]{ServerConfig.getAocUrl(), AOC_API_VERSION, BACK_SLASH});


    static {
        clientBuilder = new OkHttpClient.Builder().addInterceptor(new Interceptor() {
            @Override
            public okhttp3.Response intercept(Chain chain) throws IOException {
                // This code runs for every request, so the token is read fresh each time and each
                // call gets a new random X-Request-Id. The interceptor is added first, so the
                // interceptors added after it see these headers.
                Request request = chain.request().newBuilder()
                        .addHeader("Authorization", UserSession.getToken())
                        .addHeader("X-Request-Id", UUID.randomUUID().toString())
                        .addHeader("Content-Type", "application/json")
                        .addHeader("User-Agent", AppUtil.getUserAgent()).build();
                return chain.proceed(request);
            }
        })
                .addInterceptor(new CookieInterceptor(ServerConfig.getAocUrl(), AOC_API_VERSION))
                .connectTimeout(20 * 1000, TimeUnit.MILLISECONDS)
                .writeTimeout(20 * 1000, TimeUnit.MILLISECONDS)
                .readTimeout(20 * 1000, TimeUnit.MILLISECONDS)
                .addInterceptor(new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
                    // Messages passed to this logger are dropped.
                    @Override
                    public void log(String message) {
                    }
                }).setLevel(HttpLoggingInterceptor.Level.BODY));


        retrofit = new Retrofit.Builder()
                .baseUrl(AOC_SERVER)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(JsonHelper.getGson()))
                .client(clientBuilder.build())
                .build();
    }

    /**
     * Each call makes a new proxy, but every proxy shares the single Retrofit instance and
     * therefore the same OkHttp client and its settings.
     */
    public static AocFeedbackService createService() {
        return retrofit.create(AocFeedbackService.class);

    }
}
