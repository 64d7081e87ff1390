/*
 * Holds one sports event as Gson reads it from JSON, with each SerializedName giving the source
 * key for its Kotlin property. Implementing Serializable lets instances be written with Java
 * serialization.
 */
package com.renbelio.turboplus.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Teams, league, date, time and status are declared non-nullable. Badges, venue, city, country,
 * adjustedTime and timeLocal are nullable, so callers must handle their absence.
 */
data class SportEvent(
    @SerializedName("idEvent") val id: String,
    @SerializedName("strEvent") val eventName: String,
    @SerializedName("strHomeTeam") val homeTeam: String,
    @SerializedName("strAwayTeam") val awayTeam: String,
    @SerializedName("strHomeTeamBadge") val homeTeamBadge: String?,
    @SerializedName("strAwayTeamBadge") val awayTeamBadge: String?,
    @SerializedName("dateEvent") val date: String,
    @SerializedName("strTime") val time: String,
    @SerializedName("adjustedTime") val adjustedTime: String?,
    @SerializedName("strTimeLocal") val timeLocal: String?,
    @SerializedName("strLeague") val league: String,
    @SerializedName("strLeagueBadge") val leagueBadge: String?,
    @SerializedName("strVenue") val venue: String?,
    @SerializedName("strCity") val city: String?,
    @SerializedName("strCountry") val country: String?,
    @SerializedName("strStatus") val status: String
) : Serializable
