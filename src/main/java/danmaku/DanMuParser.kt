package danmaku

import com.alvivel.android.aoc.model.danmu.DanMuData
import com.google.gson.Gson
import com.google.gson.JsonParseException

/** Reads the replay overlay script from its JSON text. */
object DanMuParser {
    private val gson = Gson()

    @JvmStatic
    fun decode(json: String?): DanMuData? {
        if (json.isNullOrBlank()) {
            return null
        }
        return try {
            gson.fromJson(json, DanMuData::class.java)
        } catch (e: JsonParseException) {
            null
        }
    }
}
