/*
 * Gson models for one episode of get_series_info: Episode carries the number, title and container
 * extension, and EpisodeInfo carries the plot and the image read from movie_image.
 */
package com.renbelio.turboplus.models

import com.google.gson.annotations.SerializedName

/**
 * One episode of get_series_info. id is the numeric stream id as text.
 */
data class Episode(
    @SerializedName("id") val id: String,
    @SerializedName("episode_num") val episodeNum: Int,
    @SerializedName("title") val title: String?,
    @SerializedName("container_extension") val containerExtension: String?,
    @SerializedName("info") val info: EpisodeInfo?
)

data class EpisodeInfo(
    @SerializedName("plot") val plot: String?,
    @SerializedName("movie_image") val image: String?
)
