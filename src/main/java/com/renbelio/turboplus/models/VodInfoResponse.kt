/*
 * Gson models for the get_vod_info body: info holds the movie's details and movie_data the year.
 * Every field is nullable, so missing keys parse as null. The two date spellings map to separate
 * fields, and a reader uses whichever one is set.
 */
package com.renbelio.turboplus.models

import com.google.gson.annotations.SerializedName

/**
 * get_vod_info. Servers name the release date either "releasedate" or "release_date".
 */
data class VodInfoResponse(
    @SerializedName("info") val info: VodInfo?,
    @SerializedName("movie_data") val movieData: MovieData?
)

data class VodInfo(
    @SerializedName("plot") val plot: String?,
    @SerializedName("description") val description: String?,
    @SerializedName("genre") val genre: String?,
    @SerializedName("releasedate") val releaseDate: String?,
    @SerializedName("release_date") val releaseDateAlt: String?,
    @SerializedName("duration") val duration: String?,
    @SerializedName("duration_secs") val durationSecs: Long?,
    @SerializedName("episode_run_time") val episodeRunTime: Int?
)

data class MovieData(
    @SerializedName("year") val year: String?
)
