/*
 * Runs the trial flow against the panel in the order canPerformTest, getChatbotCredentials,
 * registerTest, which is the order the login test checks. Every call goes through panelRequest,
 * which sends a GET to the panel's unified endpoint on the IO dispatcher and returns the parsed
 * JSON or null. getDeviceId stores its result in deviceId, and getChatbotCredentials reads only
 * that field, so one of the other calls must run first.
 */
package com.renbelio.turboplus.utils

import android.content.Context
import android.provider.Settings
import android.util.Log
import com.renbelio.turboplus.activities.LoginActivity
import com.renbelio.turboplus.activities.runAutomaticTest
import com.renbelio.turboplus.network.RetrofitClient
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.Request
import org.json.JSONObject

/**
 * Teste automático (trial): o painel decide, pelo ID do dispositivo, se ele ainda pode fazer o
 * teste (um por dispositivo), gera as credenciais e registra o teste.
 */
object DeviceTestManager {

    private const val TAG = "DeviceTestManager"

    /** Último ID lido; getChatbotCredentials() não recebe Context. */
    @Volatile
    private var deviceId: String? = null

    /**
     * ANDROID_ID; sem ele, um ID aleatório guardado em "device_id" para continuar o mesmo.
     */
    fun getDeviceId(context: Context): String {
        // A failing settings lookup is treated like a missing ID and falls through to the stored
        // one.
        val androidId = try {
            Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
        } catch (e: Exception) {
            null
        }
        val id = if (!androidId.isNullOrEmpty()) androidId else {
            val prefs = context.getSharedPreferences(Constants.PREFS_NAME, Context.MODE_PRIVATE)
            // The generated ID is saved on first use, so later calls return the same value. It is
            // android_ followed by the first 8 characters of a random UUID, for example
            // android_1b4e28ba.
            prefs.getString(Constants.KEY_DEVICE_ID, null)
                ?: ("android_" + UUID.randomUUID().toString().substring(0, 8)).also {
                    prefs.edit().putString(Constants.KEY_DEVICE_ID, it).apply()
                }
        }
        // May be read from another thread than the one that wrote it, hence @Volatile.
        deviceId = id
        return id
    }

    suspend fun runAutomaticTest(activity: LoginActivity) = activity.runAutomaticTest()

    /** Qualquer falha de rede ou resposta inválida conta como "não pode". */
    suspend fun canPerformTest(context: Context): Boolean {
        val json = panelRequest("can_perform_test", mapOf("device_id" to getDeviceId(context)))
        // optBoolean gives false for absent or non-boolean keys, so a body with success true but
        // no can_test still refuses.
        return json != null && json.optBoolean("success") && json.optBoolean("can_test")
    }

    /** Mapa vazio em caso de falha. */
    suspend fun getChatbotCredentials(): Map<String, String> {
        val id = deviceId ?: return emptyMap()
        val json = panelRequest("get_chatbot_credentials", mapOf("device_id" to id))
        if (json == null || !json.optBoolean("success")) return emptyMap()
        // Absent keys become empty strings, so a successful reply always yields all five entries.
        return listOf("username", "password", "dns_utilizado", "payUrl", "bot_type")
            .associateWith { json.optString(it, "") }
    }

    suspend fun registerTest(
        context: Context,
        username: String,
        password: String,
        dnsUtilizado: String,
        payUrl: String,
        botType: String
    ): Boolean {
        val json = panelRequest(
            "register_test",
            mapOf(
                "device_id" to getDeviceId(context),
                "username" to username,
                "password" to password,
                "dns_utilizado" to dnsUtilizado,
                "pay_url" to payUrl,
                "bot_type" to botType
            )
        )
        return json != null && json.optBoolean("success")
    }

    private suspend fun panelRequest(action: String, params: Map<String, String>): JSONObject? =
        withContext(Dispatchers.IO) {
            try {
                // A malformed panel URL makes toHttpUrl throw, and the catch turns that into null.
                // The builder percent-encodes the parameter values.
                val url = (UrlManager.getPanelBaseUrl() + Constants.API_ENDPOINT_UNIFIED).toHttpUrl().newBuilder()
                    .addQueryParameter("action", action)
                    .apply { params.forEach { (k, v) -> addQueryParameter(k, v) } }
                    .build()
                // The status code isn't checked: any non-empty body is parsed, and a body that
                // isn't a JSON object throws into the catch.
                RetrofitClient.okHttpClient.newCall(Request.Builder().url(url).build()).execute().use { response ->
                    val body = response.body?.string()
                    if (body.isNullOrEmpty()) null else JSONObject(body)
                }
            } catch (e: Exception) {
                Log.e(TAG, "Erro em $action: ${e.message}")
                null
            }
        }
}
