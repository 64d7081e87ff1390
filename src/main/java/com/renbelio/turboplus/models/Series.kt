package com.renbelio.turboplus.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * One series of get_series, and the "info" object of get_series_info. Retrofit parses it through
 * SeriesTypeAdapter; the annotations serve the plain Gson of CacheManager.
 */
data class Series(
    @SerializedName("series_id") val seriesId: Int,
    @SerializedName("name") val name: String,
    @SerializedName("cover") val cover: String?,
    @SerializedName("plot") val plot: String?,
    @SerializedName("rating") val rating: String?,
    @SerializedName("rating_5based") val rating5Based: Double?,
    @SerializedName("releaseDate") val releaseDate: String?,
    @SerializedName("category_id") val categoryId: String,
    @SerializedName("category_name") val categoryName: String?
) : Serializable
