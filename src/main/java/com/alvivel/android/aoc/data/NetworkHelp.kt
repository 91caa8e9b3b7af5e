/*
 * Runs a Retrofit call on the given dispatcher and wraps the outcome in ApiResult: Success for a
 * 2xx response, Failure carrying an HttpException or the thrown error otherwise.
 */
package com.alvivel.android.aoc.data

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import retrofit2.Response

suspend fun <T> safeApiCall(
    dispatcher: CoroutineDispatcher,
    apiCall: suspend () -> Response<T>
): ApiResult<T> {
    return withContext(dispatcher) {
        try {
            val response = apiCall()
            if (response.isSuccessful) {
                ApiResult.Success(response)
            } else {
                ApiResult.Failure(HttpException(response))
            }

        } catch (throwable: Throwable) {
            ApiResult.Failure(throwable)
        }
    }
}
