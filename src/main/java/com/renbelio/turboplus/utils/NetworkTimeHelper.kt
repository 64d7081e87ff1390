/*
 * Gets the current Unix time in seconds from a network endpoint, falling back to the device clock.
 * It also formats how long remains until an expiration time and can log both times for debugging.
 * Every timestamp here is in seconds, not milliseconds.
 */
package com.renbelio.turboplus.utils

import android.util.Log
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject

object NetworkTimeHelper {
    private const val TAG = "NetworkTimeHelper"

    // Obter timestamp do servidor
    suspend fun getNetworkTimestamp(): Long? = withContext(Dispatchers.IO) {
        try {
            val client = OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .build()

            // The URL is looked up from UrlManager under the key "time_url". The response must be
            // JSON containing "unixtime" in seconds.
            val request = Request.Builder().url(UrlManager.getUrl("time_url", "https://worldtimeapi.org/api/ip")).build()
            // use() closes the response on every path, including the early return inside it.
            client.newCall(request).execute().use { response ->
                if (response.isSuccessful) {
                    val body = response.body?.string()
                    if (!body.isNullOrEmpty()) {
                        val unixTime = JSONObject(body).getLong("unixtime")
                        Log.d(TAG, "✅ Horário do servidor: $unixTime")
                        return@withContext unixTime
                    }
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, "❌ Erro ao obter horário do servidor: ${e.message}")
        }
        Log.w(TAG, "⚠️ Usando horário local: ${System.currentTimeMillis() / 1000}")
        null
    }

    // Obter timestamp atual (servidor ou local como fallback)
    suspend fun getCurrentTimestamp(): Long {
        // The local clock is divided by 1000 so the fallback is in the same seconds unit as the
        // server value.
        return getNetworkTimestamp() ?: (System.currentTimeMillis() / 1000)
    }

    // Formatar diferença de tempo
    fun formatTimeDifference(expirationTimestamp: Long, currentTimestamp: Long): String {
        val secondsDiff = expirationTimestamp - currentTimestamp

        // A zero or negative difference means the expiration has been reached.
        if (secondsDiff <= 0) return "EXPIROU"

        // Example: 90061 s gives days 1, hours 3661/3600 = 1, minutes 61/60 = 1 and seconds 1, so
        // the result is "1d 1h 1m". Seconds are dropped whenever days > 0.
        val days = secondsDiff / 86400
        val hours = (secondsDiff % 86400) / 3600
        val minutes = (secondsDiff % 3600) / 60
        val seconds = secondsDiff % 60

        return when {
            days > 0 -> "${days}d ${hours}h ${minutes}m"
            hours > 0 -> "${hours}h ${minutes}m ${seconds}s"
            minutes > 0 -> "${minutes}m ${seconds}s"
            else -> "${seconds}s"
        }
    }

    fun debugTimestamps(expirationTimestamp: Long, currentTimestamp: Long) {
        val sdf = java.text.SimpleDateFormat("dd/MM/yyyy HH:mm:ss Z", java.util.Locale.getDefault())

        // Date takes milliseconds, so both timestamps are multiplied by 1000. The format shows
        // them in the default time zone with its offset.
        val expirationDate = java.util.Date(expirationTimestamp * 1000)
        val currentDate = java.util.Date(currentTimestamp * 1000)

        Log.d(TAG, "=== 🕒 DEBUG DE HORÁRIOS ===")
        Log.d(TAG, "📅 Data expiração: ${sdf.format(expirationDate)}")
        Log.d(TAG, "📅 Data atual: ${sdf.format(currentDate)}")
        Log.d(TAG, "⏰ Timestamp expiração: $expirationTimestamp")
        Log.d(TAG, "⏰ Timestamp atual: $currentTimestamp")
        Log.d(TAG, "📊 Diferença: ${expirationTimestamp - currentTimestamp} segundos")
        // Expired means current >= expiration, which is the same condition formatTimeDifference
        // treats as "EXPIROU".
        Log.d(TAG, "🔍 Está expirado: ${currentTimestamp >= expirationTimestamp}")
        Log.d(TAG, "=== FIM DEBUG ===")
    }
}
