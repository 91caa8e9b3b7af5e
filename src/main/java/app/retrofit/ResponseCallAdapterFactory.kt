/*
 * Lets service methods declared to return Response<T> run synchronously. The adapter executes the
 * call on the calling thread and returns the Response, and T becomes the body type Retrofit
 * converts.
 */
package app.retrofit

import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Response
import retrofit2.Retrofit

class ResponseCallAdapterFactory : CallAdapter.Factory() {
    override fun get(returnType: Type, annotations: Array<Annotation>, retrofit: Retrofit): CallAdapter<*, *>? {
        if (getRawType(returnType) != Response::class.java) return null
        // A raw Response carries no body type to convert, so it is rejected instead of passed on.
        if (returnType !is ParameterizedType) throw IllegalStateException("return must be parameterized ")

        val responseType = getParameterUpperBound(0, returnType)
        return ResponseCallAdapter(responseType)
    }

    class ResponseCallAdapter(private val responseType: Type) : CallAdapter<Any, Response<Any>> {

        override fun adapt(call: Call<Any>) = call.execute()
        override fun responseType(): Type = responseType
    }
}
