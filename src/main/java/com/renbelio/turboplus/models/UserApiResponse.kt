/*
 * Wraps the user_info JSON object; userInfo is null when that key is absent.
 */
package com.renbelio.turboplus.models

import com.google.gson.annotations.SerializedName

data class UserApiResponse(
    @SerializedName("user_info") val userInfo: UserInfo?
)
