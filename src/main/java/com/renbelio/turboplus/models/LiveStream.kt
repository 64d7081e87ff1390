/*
 * Holds one stream record that Gson fills from snake_case JSON keys; categoryId is a String, like
 * the categories' id, and only epgChannelId is declared nullable.
 */
package com.renbelio.turboplus.models

import com.google.gson.annotations.SerializedName

data class LiveStream(
    @SerializedName("stream_id")
    val streamId: Int,
    @SerializedName("name")
    val name: String,
    @SerializedName("stream_icon")
    val streamIcon: String,
    @SerializedName("category_id")
    val categoryId: String,
    @SerializedName("epg_channel_id")
    val epgChannelId: String?
)
