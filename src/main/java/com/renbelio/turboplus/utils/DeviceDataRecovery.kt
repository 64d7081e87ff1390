/*
 * Restores a login from the server when the given preferences lack one. It checks the prefs for a
 * saved session, queries the panel by this device's Android ID, and on a positive reply writes the
 * username, password and base URL back into the same prefs. The suspend function does all of this
 * on the IO dispatcher. It reports the outcome as a RecoveryResult, and any exception becomes
 * ERROR.
 */
package com.renbelio.turboplus.utils

import android.content.Context
import android.content.SharedPreferences
import android.provider.Settings
import android.util.Log
import com.renbelio.turboplus.network.RetrofitClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.util.UUID

object DeviceDataRecovery {

    /**
     * The same prefs object is both checked and written, under the keys username, password,
     * baseUrl and isLoggedIn.
     */
    suspend fun checkAndRecoverDeviceData(
        context: Context,
        prefs: SharedPreferences
    ): RecoveryResult = withContext(Dispatchers.IO) {
        try {
            // Returns early, without any network call, when a session is already saved.
            if (hasSavedLoginData(prefs)) {
                return@withContext RecoveryResult.ALREADY_LOGGED_IN
            }

            val realDeviceId = getRealAndroidId(context)
            Log.d(TAG, "Tentando recuperar dados para device: $realDeviceId")

            val baseUrl = UrlManager.getPanelBaseUrl()
            val apiService = RetrofitClient.getApiForUrl(baseUrl)

            // O primeiro parâmetro fica com o valor padrão
            val response = apiService.getDeviceData(deviceId = realDeviceId)

            if (response.isSuccessful) {
                val responseBody = response.body()?.string()
                Log.d(TAG, "Resposta da recuperação: ${responseBody?.length ?: 0} caracteres")

                if (!responseBody.isNullOrEmpty()) {
                    val json = JSONObject(responseBody)
                    // getBoolean throws when a key is missing, so a reply without success or
                    // exists ends as ERROR rather than NO_DATA_FOUND.
                    val success = json.getBoolean("success")
                    val exists = json.getBoolean("exists")

                    if (success && exists) {
                        val deviceData = json.getJSONObject("device_data")
                        val username = deviceData.optString("username", "")
                        val password = deviceData.optString("password", "")
                        val dnsUrl = deviceData.optString("dns_used", "")

                        // All three fields must be non-empty. A partial record, like a non-success
                        // HTTP status, falls through to NO_DATA_FOUND.
                        if (username.isNotEmpty() && password.isNotEmpty() && dnsUrl.isNotEmpty()) {
                            saveRecoveredData(prefs, username, password, dnsUrl)
                            Log.d(TAG, "Dados recuperados e salvos com sucesso!")
                            return@withContext RecoveryResult.RECOVERED_SUCCESS
                        }
                    }
                }
            }

            Log.d(TAG, "Nenhum dado encontrado para este dispositivo")
            RecoveryResult.NO_DATA_FOUND

        } catch (e: Exception) {
            Log.e(TAG, "Erro ao recuperar dados: ${e.message}")
            RecoveryResult.ERROR
        }
    }

    /**
     * All three conditions must hold, so a stored username and password with isLoggedIn false
     * still lead to a recovery attempt.
     */
    private fun hasSavedLoginData(prefs: SharedPreferences): Boolean {
        val username = prefs.getString("username", null)
        val password = prefs.getString("password", null)
        val isLoggedIn = prefs.getBoolean("isLoggedIn", false)
        return isLoggedIn && !username.isNullOrEmpty() && !password.isNullOrEmpty()
    }

    private fun saveRecoveredData(
        prefs: SharedPreferences,
        username: String,
        password: String,
        dnsUrl: String
    ) {
        // apply writes to disk in the background, but the in-memory prefs show the new values at
        // once, so a later hasSavedLoginData call sees them.
        prefs.edit().apply {
            putString("username", username)
            putString("password", password)
            // The server's dns_used value is stored under baseUrl as received, with no
            // trailing-slash adjustment.
            putString("baseUrl", dnsUrl)
            putBoolean("isLoggedIn", true)
            apply()
        }
    }

    private fun getRealAndroidId(context: Context): String {
        return try {
            val androidId = Settings.Secure.getString(
                context.contentResolver,
                Settings.Secure.ANDROID_ID
            )
            // When there is no Android ID, the id becomes android_ followed by the first 8
            // characters of a random UUID. A new one is made on every call.
            if (androidId.isNullOrEmpty()) {
                val randomId = UUID.randomUUID().toString().substring(0, 8)
                "android_$randomId"
            } else androidId
        } catch (e: Exception) {
            val fallbackId = UUID.randomUUID().toString().substring(0, 8)
            "android_$fallbackId"
        }
    }

    /**
     * ALREADY_LOGGED_IN means no request was made. ERROR covers network, response-body and JSON
     * exceptions alike.
     */
    enum class RecoveryResult {
        ALREADY_LOGGED_IN,
        RECOVERED_SUCCESS,
        NO_DATA_FOUND,
        ERROR
    }

    private const val TAG = "DeviceDataRecovery"
}
