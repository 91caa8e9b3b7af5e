/*
 * Lets Retrofit send and receive org.json JSONObject values directly. Request bodies are the
 * object's text with a JSON:API media type. Response bodies are parsed whole into a JSONObject.
 * Any other type gets null, so Retrofit tries the next factory.
 */
package app.json

import java.lang.reflect.Type
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Converter
import retrofit2.Retrofit

class JsonConverterFactory : Converter.Factory() {

    override fun requestBodyConverter(
        type: Type,
        parameterAnnotations: Array<Annotation>?,
        methodAnnotations: Array<Annotation>?,
        retrofit: Retrofit?
    ): Converter<*, RequestBody>? {
        // Only plain Class types match. A parameterized type is never a Class, so it falls through
        // to null.
        return if (type is Class<*> && JSONObject::class.java.isAssignableFrom(type)) {
            Converter<JSONObject, RequestBody> { toRequestBody(it) }
        } else {
            null
        }
    }

    override fun responseBodyConverter(
        type: Type,
        annotations: Array<Annotation>?,
        retrofit: Retrofit?
    ): Converter<ResponseBody, *>? {
        return if (type is Class<*> && JSONObject::class.java.isAssignableFrom(type)) {
            Converter { toJsonObject(it) }
        } else {
            null
        }
    }

    companion object {
        private fun toRequestBody(json: JSONObject): RequestBody {
            return json.toString().toRequestBody("application/vnd.api+json;charset=UTF-8".toMediaTypeOrNull())
        }

        /**
         * Reads the whole body into memory as text. Malformed JSON makes the constructor throw
         * JSONException.
         */
        private fun toJsonObject(body: ResponseBody): JSONObject {
            return JSONObject(body.string())
        }
    }
}
