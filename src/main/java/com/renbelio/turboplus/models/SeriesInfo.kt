package com.renbelio.turboplus.models

import com.google.gson.annotations.SerializedName

/**
 * get_series_info. episodes maps the season number, as text, to its episodes.
 */
data class SeriesInfo(
    @SerializedName("info") val info: Series,
    @SerializedName("episodes") val episodes: Map<String, List<Episode>>?
)
