package com.alvivel.android.aoc.data

import retrofit2.Response

/** Outcome of an API call: the successful response, or the failure. */
sealed class ApiResult<out T> {

    data class Success<out T>(val response: Response<out T>) : ApiResult<T>() {
        val data: Response<out T>
            get() = response
    }

    data class Failure(val throwable: Throwable) : ApiResult<Nothing>()
}
