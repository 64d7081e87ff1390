package com.renbelio.turboplus.models

import com.google.gson.annotations.SerializedName

/**
 * One programme of get_short_epg. title may be base64; the timestamps are epoch seconds.
 */
data class EpgListing(
    @SerializedName("title") val title: String?,
    @SerializedName("start_timestamp") val startTimestamp: Long,
    @SerializedName("stop_timestamp") val stopTimestamp: Long
)
