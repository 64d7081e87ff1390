package com.renbelio.turboplus.models

import com.google.gson.annotations.SerializedName

// Data class para a resposta da API de esportes
data class EsportesDataResponse(
    @SerializedName("success") val success: Boolean,
    @SerializedName("events") val events: List<SportEvent>?,
    @SerializedName("total") val total: Int?,
    @SerializedName("timestamp") val timestamp: Long?,
    @SerializedName("error") val error: String?
)
