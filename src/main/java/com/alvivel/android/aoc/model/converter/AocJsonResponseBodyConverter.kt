package com.alvivel.android.aoc.model.converter

import com.alvivel.android.aoc.model.obj.CResponse
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import java.lang.reflect.Type
import okhttp3.ResponseBody
import retrofit2.Converter

/**
 * Reads a gate API body as the given type: CResponse types from the whole body, others from its "data" member when there is one.
 */
class AocJsonResponseBodyConverter(
    private val type: Type,
    private val gson: Gson
) : Converter<ResponseBody, Any> {

    override fun convert(value: ResponseBody): Any? {
        value.use { body ->
            val root: JsonElement = JsonParser.parseString(body.string())
            val rawType = com.google.gson.reflect.TypeToken.get(type).rawType
            val source = if (!CResponse::class.java.isAssignableFrom(rawType)
                && root.isJsonObject && root.asJsonObject.has("data")
            ) {
                root.asJsonObject.get("data")
            } else {
                root
            }
            return gson.fromJson<Any>(source, type)
        }
    }
}
