package com.renbelio.turboplus.models

import com.google.gson.annotations.SerializedName

/**
 * The Kotlin defaults apply only when built in code; Gson parsing may bypass them.
 */
data class OtaUpdateResponseRenbeLio(
    @SerializedName("status") val status: String? = null, // "update_available" quando há atualização
    @SerializedName("packageName") val packageName: String,
    @SerializedName("versionCode") val versionCode: Int,
    @SerializedName("versionName") val versionName: String,
    @SerializedName("downloadUrl") val downloadUrl: String? = null, // URL completa do APK
    @SerializedName("apkFilename") val apkFilename: String? = null, // Nome do arquivo APK
    @SerializedName("releaseNotes") val releaseNotes: String? = null,
    @SerializedName("mandatory") val mandatory: Boolean = false, // Para atualizações obrigatórias
    @SerializedName("fileSize") val fileSize: Long = 0 // Tamanho do arquivo
) {
    /**
     * Verifica se há atualização disponível baseado no status da API
     */
    fun isValidUpdate(): Boolean {
        // A null status or an empty URL gives false.
        return status == "update_available" && !downloadUrl.isNullOrEmpty()
    }
    
    /**
     * Retorna a URL de download completa
     */
    fun getUrl(): String {
        // Throws only on null; an empty URL still passes, so check isValidUpdate first.
        return if (downloadUrl != null) {
            downloadUrl
        } else {
            throw IllegalStateException("URL de download não disponível")
        }
    }
}
