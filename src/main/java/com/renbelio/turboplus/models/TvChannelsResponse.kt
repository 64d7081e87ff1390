/*
 * Wraps a channel-list reply: a success flag plus a nullable channel list, total and error text.
 */
package com.renbelio.turboplus.models

import com.google.gson.annotations.SerializedName

data class TvChannelsResponse(
    @SerializedName("success") val success: Boolean,
    @SerializedName("channels") val channels: List<TvChannel>?,
    @SerializedName("total") val total: Int?,
    @SerializedName("error") val error: String?
)
