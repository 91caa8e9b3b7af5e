/*
 * Builds the Retrofit service interfaces the SDK calls, each created lazily on first access. They
 * share one OkHttp client that logs whole request and response bodies, and the backends needing a
 * bearer token use a derived client that also runs AuthInterceptor. The base URL is host when set,
 * else the environment-chosen baseUrl.
 */
package com.alvivel

import app.retrofit.AocJsonConverterFactory
import app.retrofit.ResponseCallAdapterFactory
import com.alvivel.android.aoc.ENV
import com.alvivel.android.aoc.data.api.ABTestService
import com.alvivel.android.aoc.data.api.InstructionService
import com.alvivel.android.aoc.log.api.LogPostService
import com.alvivel.android.aoc.log.api.LogPostUrlGenerateService
import com.alvivel.android.aoc.model.RetrofitManager
import com.google.gson.Gson
import java.util.UUID
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class AppContainer {
    private val httpClient = OkHttpClient.Builder()
        .addInterceptor(HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BODY))
        .build()

    class AuthInterceptor : Interceptor {
        override fun intercept(chain: Interceptor.Chain): Response {
            // A new UUID per call gives every outgoing request its own X-Request-ID.
            val requestId = UUID.randomUUID().toString()

            val original = chain.request()

            // RetrofitManager.token is read at send time, so a changed token takes effect without
            // rebuilding any service.
            val requestBuilder = original.newBuilder()
            // addHeader appends rather than replaces, so a request already carrying one of these
            // headers sends both values.
            requestBuilder.addHeader("X-Request-ID", requestId)
                .addHeader("Content-Type", "application/json;charset=UTF-8")
                .addHeader("Authorization", "Bearer ${RetrofitManager.token}")

            val newRequest = requestBuilder.build()
            return chain.proceed(newRequest)
        }
    }

    /**
     * Each call derives a new client; OkHttp's newBuilder keeps the base client's connection pool
     * and dispatcher, so all these clients share connections.
     */
    private fun addAuthInterceptor(client: OkHttpClient): OkHttpClient {
        return client.newBuilder()
            .addInterceptor(AuthInterceptor())
            .build()
    }

    /**
     * host is read on first access, so later changes to it only reach a new AppContainer.
     * Converters are asked in order, letting AocJsonConverterFactory claim a type before plain
     * Gson.
     */
    val testAocService: ABTestService by lazy {
        Retrofit.Builder()
            .baseUrl(host ?: baseUrl)
            .callFactory(addAuthInterceptor(httpClient))
            .addCallAdapterFactory(ResponseCallAdapterFactory())
            .addConverterFactory(AocJsonConverterFactory.create(Gson()))
            .addConverterFactory(GsonConverterFactory.create(Gson()))
            .build().create(ABTestService::class.java)
    }

    val instructionService: InstructionService by lazy {
        Retrofit.Builder()
            .baseUrl(host ?: baseUrl)
            .callFactory(addAuthInterceptor(httpClient))
            .addCallAdapterFactory(ResponseCallAdapterFactory())
            .addConverterFactory(GsonConverterFactory.create(Gson()))
            .build()
            .create(InstructionService::class.java)
    }

    /**
     * Fixed host and the base client, so this service ignores host and sends no Authorization
     * header.
     */
    val logPostService: LogPostService by lazy {
        Retrofit.Builder()
            .baseUrl("https://files-staging.classroom.example")
            .callFactory(this.httpClient)
            .addCallAdapterFactory(ResponseCallAdapterFactory())
            .addConverterFactory(AocJsonConverterFactory.create(Gson()))
            .addConverterFactory(GsonConverterFactory.create(Gson()))
            .build()
            .create(LogPostService::class.java)
    }

    val logPostUrlGenerateService: LogPostUrlGenerateService by lazy {
        Retrofit.Builder()
            .baseUrl(host ?: baseUrl)
            .callFactory(addAuthInterceptor(this.httpClient))
            .addCallAdapterFactory(ResponseCallAdapterFactory())
            .addConverterFactory(AocJsonConverterFactory.create(Gson()))
            .addConverterFactory(GsonConverterFactory.create(Gson()))
            .build()
            .create(LogPostUrlGenerateService::class.java)
    }

    companion object {
        /** The host Aoc.useServers points these services at instead of the env's; null for the env's. */
        var host: String? = null

        /**
         * Computed once when the companion loads; with env alpha or beta, every service without
         * host uses the beta API URL.
         */
        private val baseUrl: String = when (RetrofitManager.env) {
            ENV.alpha, ENV.beta -> "https://api.beta.classroom.example"
            ENV.staging -> "https://api.staging.classroom.example"
            ENV.production -> "https://api.classroom.example"
        }
    }
}
