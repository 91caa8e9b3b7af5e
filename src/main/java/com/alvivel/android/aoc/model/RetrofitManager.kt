/*
 * Builds, for one env, an OkHttp client and a Retrofit service for each backend except CDraw, and
 * hands the services out through typed getters. init must run first, because each getter casts the
 * stored entry and throws before init. Every request passes through HeaderInterceptor, which reads
 * the current token at send time. It then passes a body-level logger with Authorization redacted,
 * and then HttpLogInterceptor.
 */
package com.alvivel.android.aoc.model

import android.util.Log
import com.alvivel.android.aoc.ENV
import com.alvivel.android.aoc.HttpLogInterceptor
import com.google.gson.Gson
import app.retrofit.AocJsonConverterFactory
import device.DeviceIdProvider
import http.DeviceInfo
import app.json.JsonConverterFactory
import http.MainThreadCallAdapterFactory
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.util.UUID

object RetrofitManager {

    /**
     * The renamed getter avoids a JVM signature clash with the explicit getEnv(); the same holds
     * for token and getToken().
     */
    @get:JvmName("currentEnv")
    var env: ENV = ENV.beta
        private set
    @get:JvmName("currentToken")
    @set:JvmName("updateToken")
    var token = ""

    fun getEnv(): ENV = env

    fun getToken(): String = token

    private val clientMap = HashMap<API, OkHttpClient>()
    /**
     * Values are typed Any because each backend has its own interface; the getters below cast
     * them.
     */
    private val serviceMap = HashMap<API, Any>()

    val tService: TService
        get() = serviceMap[API.T] as TService

    val cService: CService
        get() = serviceMap[API.C] as CService

    val cGateService: CGateService
        get() = serviceMap[API.CGate] as CGateService

    val traceService: TraceService
        get() = serviceMap[API.Trace] as TraceService

    val authService: AService
        get() = serviceMap[API.A] as AService

    /**
     * Interceptors run in the order they are added. Redirects are turned off, so a 3xx response
     * reaches the caller as it is.
     */
    private fun buildClient(api: API, baseUrl: String, apiVersion: String): OkHttpClient {
        return OkHttpClient.Builder()
            .addInterceptor(HeaderInterceptor(api, baseUrl))
            .addInterceptor(
                HttpLoggingInterceptor().apply { redactHeader("Authorization") }
                    .setLevel(HttpLoggingInterceptor.Level.BODY)
            )
            .addInterceptor(HttpLogInterceptor(baseUrl, apiVersion))
            .followRedirects(false)
            .followSslRedirects(false)
            .build()
    }

    fun init(env: ENV) {
        this.env = env
        // CDraw is left out because getServiceClass gives it no interface.
        val type = arrayOf(API.T, API.C, API.Socket, API.CGate, API.Trace, API.A)
        for (api in type) {
            val builder = Retrofit.Builder()
            val client = buildClient(api, api.getBaseUrl(env), "v1")
            clientMap[api] = client
            // Retrofit uses the first converter factory and the first call adapter factory that
            // accept a type, so the registration order decides which one handles each return type.
            builder.client(client).baseUrl(api.getBaseUrl(env))
                .addConverterFactory(JsonConverterFactory())
                .addConverterFactory(AocJsonConverterFactory.create(Gson()))
                .addConverterFactory(GsonConverterFactory.create(Gson()))
                .addCallAdapterFactory(MainThreadCallAdapterFactory(AndroidSchedulers.mainThread()))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
            serviceMap[api] = builder.build().create(api.getServiceClass())
        }
    }

    // 为请求添加鉴权、请求ID等请求头，并上报请求事件与请求失败
    internal class HeaderInterceptor(private val api: API, private val baseUrl: String) :
        Interceptor {
        override fun intercept(chain: Interceptor.Chain): Response {
            // One ID per request, sent both in the tracking event and as X-Request-ID so the two
            // can be matched.
            val requestId = UUID.randomUUID().toString()
            AocEventLogger.logEventWithParams(
                "Aoc",
                mutableMapOf(
                    "aoc_activity" to "request_server",
                    "aoc_requestId" to requestId,
                    "aoc_request_baseUrl" to baseUrl
                )
            )
            val builder = chain.request().newBuilder()
            val urlString = chain.request().url.toUrl().toString()
            builder.addHeader("Authorization", "Bearer $token")
                .addHeader("X-Request-ID", requestId)
            // matches() needs the whole URL to fit. ".../room/abc/users/profile" skips the JSON
            // Content-Type, but the same URL with "?x=1" appended no longer ends in profile and
            // gets the header.
            if (!urlString.matches(Regex(".+/room/.+/users/profile$"))
                && !urlString.contains("signaling/general")
                && !urlString.matches(Regex(".+/aws/s3/status.*"))
                && !urlString.matches(Regex(".+/aws/s3/restore.*"))
            ) {
                builder.addHeader("Content-Type", "application/json;charset=UTF-8")
            }
            if (api == API.A) {
                builder.addHeader("Device-Id", DeviceIdProvider.getDeviceId())
                builder.addHeader("Device-Name", DeviceInfo.getDeviceModel())
            }
            Log.d("Interceptor", urlString)

            // Non-2xx responses log a failure event with their code and message and are still
            // returned unchanged. An exception from proceed propagates with no event.
            return chain.proceed(builder.build())
                .also { response ->
                    if (!response.isSuccessful) {
                        AocEventLogger.sendEvent(
                            "Aoc",
                            mutableMapOf(
                                "aoc_activity" to "receive_request_error",
                                "aoc_request_baseUrl" to baseUrl
                            ),
                            "${response.code} ${response.message}"
                        )
                    }
                }
        }
    }
}
