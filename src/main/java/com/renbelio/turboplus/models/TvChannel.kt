/*
 * Pairs a country with a channel name, mapped from JSON keys by Gson, and is Serializable.
 */
package com.renbelio.turboplus.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class TvChannel(
    @SerializedName("strCountry") val country: String,
    @SerializedName("strChannel") val channel: String
) : Serializable
