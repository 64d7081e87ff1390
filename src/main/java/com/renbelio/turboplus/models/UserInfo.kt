/*
 * Holds account details that Gson reads from the user_info object; every field is nullable.
 */
package com.renbelio.turboplus.models

import com.google.gson.annotations.SerializedName

/**
 * exp_date and auth parse as numbers, while maxConnections and isTrial stay strings.
 */
data class UserInfo(
    @SerializedName("username") val username: String?,
    @SerializedName("password") val password: String?,
    @SerializedName("status") val status: String?,
    @SerializedName("exp_date") val exp_date: Long?,
    @SerializedName("auth") val auth: Int?,
    @SerializedName("max_connections") val maxConnections: String?,
    @SerializedName("is_trial") val isTrial: String?
)
