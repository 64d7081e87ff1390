package com.renbelio.turboplus.models

import com.google.gson.annotations.SerializedName

/**
 * One movie of get_vod_streams. streamIcon is read without a null check, so the server must send
 * it; genre, year and added are optional.
 */
data class VodStream(
    @SerializedName("stream_id") val streamId: Int,
    @SerializedName("name") val name: String,
    @SerializedName("stream_icon") val streamIcon: String,
    @SerializedName("category_id") val categoryId: String,
    @SerializedName("genre") val genre: String?,
    @SerializedName("year") val releaseYear: String?,
    @SerializedName("container_extension") val containerExtension: String?,
    @SerializedName("added") val added: String?
)
