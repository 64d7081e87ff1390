package com.renbelio.turboplus.models

import com.google.gson.annotations.SerializedName

/**
 * Panel get_login_type: "login1" or "login2".
 */
data class LoginTypeResponse(
    @SerializedName("type") val type: String
)
