package com.renbelio.turboplus.models

import com.google.gson.annotations.SerializedName

/**
 * One banner of get_banners: adUrl is the image, adLink where a click leads, adTarget its window.
 */
data class AdBanner(
    @SerializedName("ad_name") val adName: String,
    @SerializedName("ad_url") val adUrl: String,
    @SerializedName("ad_link") val adLink: String?,
    @SerializedName("ad_target") val adTarget: String?
)
