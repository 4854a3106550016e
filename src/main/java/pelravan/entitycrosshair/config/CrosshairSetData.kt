package pelravan.entitycrosshair.config

import com.google.gson.Gson
import com.google.gson.JsonParser

/** One drawing, as a base64 PNG. */
data class CrosshairEntry(val img: String)

/** What a crosshair property keeps: the saved presets, the drawing on the canvas and its size. */
data class CrosshairSetData(
    val presets: MutableList<CrosshairEntry>,
    val current: CrosshairEntry,
    val canvasSize: Int,
) {
    fun encode(): String = Gson().toJson(this)

    companion object {
        // Empty or unreadable text starts from the editor's default 15 by 15 image.
        fun decode(text: String, defaultImg: String): CrosshairSetData = try {
            val json = JsonParser.parseString(text).asJsonObject
            CrosshairSetData(
                json.getAsJsonArray("presets").mapTo(mutableListOf()) { CrosshairEntry(it.asJsonObject["img"].asString) },
                CrosshairEntry(json.getAsJsonObject("current")["img"].asString),
                json["canvasSize"].asInt,
            )
        } catch (e: RuntimeException) {
            CrosshairSetData(mutableListOf(), CrosshairEntry(defaultImg), 15)
        }
    }
}
