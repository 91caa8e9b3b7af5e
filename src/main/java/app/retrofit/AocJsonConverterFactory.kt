/*
 * Supplies a Gson-backed response converter for these kinds of types: BaseCGateModel subclasses,
 * List types whose first type argument is such a class, and CResponse types. Other types get null,
 * so Retrofit moves on to later factories. String conversion is never offered. Instances are built
 * only through create.
 */
package app.retrofit

import com.alvivel.android.aoc.model.converter.AocJsonResponseBodyConverter
import com.alvivel.android.aoc.model.obj.BaseCGateModel
import com.alvivel.android.aoc.model.obj.CResponse
import com.google.gson.Gson
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit

class AocJsonConverterFactory private constructor(
    private val gson: Gson
) : Converter.Factory() {

    /**
     * Returns the first type argument only when it is a plain Class. For example, List<List<X>> or
     * a wildcard argument fails the cast, which is swallowed, and the method yields null.
     */
    private fun parseTypeArgument(type: Type): Class<*>? {
        try {
            if (type is ParameterizedType) {
                return type.actualTypeArguments[0] as Class<*>
            }
        } catch (ignore: Exception) {
        }
        return null
    }

    private fun isSupportedType(type: Type): Boolean {
        val rawType = Converter.Factory.getRawType(type)
        val subOfRawType = parseTypeArgument(type)
        // For example, List<Foo> with Foo extending BaseCGateModel passes. List<String> fails, and
        // a raw List fails because its argument is null.
        return (BaseCGateModel::class.java.isAssignableFrom(rawType)
            || List::class.java.isAssignableFrom(rawType) && subOfRawType != null && BaseCGateModel::class.java.isAssignableFrom(subOfRawType)
            || CResponse::class.java.isAssignableFrom(rawType))
    }

    companion object {
        fun create(gson: Gson): AocJsonConverterFactory {
            return AocJsonConverterFactory(gson)
        }
    }

    override fun responseBodyConverter(
        type: Type,
        annotations: Array<Annotation>,
        retrofit: Retrofit
    ): Converter<ResponseBody, *>? {
        // A null return lets the next converter factory handle the type.
        if (!isSupportedType(type)) return null
        return AocJsonResponseBodyConverter(type, gson)
    }

    override fun stringConverter(
        type: Type,
        annotations: Array<Annotation>,
        retrofit: Retrofit
    ): Converter<*, String>? {
        return null
    }
}
