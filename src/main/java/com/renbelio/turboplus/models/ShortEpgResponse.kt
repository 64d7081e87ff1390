package com.renbelio.turboplus.models

import com.google.gson.annotations.SerializedName

/**
 * get_short_epg: the current programme first, then the next ones.
 */
data class ShortEpgResponse(
    @SerializedName("epg_listings") val epgListings: List<EpgListing>?
)
