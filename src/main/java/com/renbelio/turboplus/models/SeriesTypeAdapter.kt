package com.renbelio.turboplus.models

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import java.lang.reflect.Type

/**
 * Reads Series from the loosely typed JSON of IPTV servers: numbers may come as text (or as empty
 * text), text as numbers, and any field may be null, missing or an array/object. A value that does
 * not fit becomes null, or 0 / "" for the non-null fields.
 */
class SeriesTypeAdapter : JsonDeserializer<Series> {

    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): Series {
        // asJsonObject throws if the element is not a JSON object, so a series given as an array
        // or primitive fails the whole parse.
        val o = json.asJsonObject
        // releaseDate tries the key "releaseDate" first, then "release_date".
        return Series(
            seriesId = o.int("series_id") ?: 0,
            name = o.string("name") ?: "",
            cover = o.string("cover"),
            plot = o.string("plot"),
            rating = o.string("rating"),
            rating5Based = o.double("rating_5based"),
            releaseDate = o.string("releaseDate") ?: o.string("release_date"),
            categoryId = o.string("category_id") ?: "",
            categoryName = o.string("category_name")
        )
    }

    private fun JsonObject.primitive(key: String): JsonPrimitive? =
        get(key)?.takeIf { it.isJsonPrimitive }?.asJsonPrimitive

    /**
     * Any primitive becomes text, so a boolean reads as "true" or "false".
     */
    private fun JsonObject.string(key: String): String? = primitive(key)?.asString

    private fun JsonObject.double(key: String): Double? = string(key)?.trim()?.toDoubleOrNull()

    /**
     * Truncates toward zero: "7.9" gives 7, and "-1.5" gives -1.
     */
    private fun JsonObject.int(key: String): Int? = double(key)?.toInt()
}
