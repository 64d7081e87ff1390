/*
 * Fetches named cache durations from a remote panel endpoint and turns them into milliseconds.
 * Each call to either suspend function makes a new request through RetrofitClient against the
 * panel base URL from UrlManager. It parses the raw body with org.json and builds a CacheConfig
 * from each entry's duration, time_unit and description fields. getCacheDuration returns one
 * entry's milliseconds or the caller's default; debugCacheConfigs returns every entry, or an empty
 * map on any failure.
 */
package com.renbelio.turboplus.utils

import android.util.Log
import com.renbelio.turboplus.network.RetrofitClient
import org.json.JSONObject
import java.util.concurrent.TimeUnit

object DynamicCacheManager {

    private var cacheConfig: Map<String, CacheConfig> = emptyMap()

    data class CacheConfig(
        val duration: Int,
        val timeUnit: String,
        val description: String
    ) {
        // The unit is matched case-insensitively, and any unrecognised unit counts as hours. For
        // example, 30 with "minutes" gives 1,800,000 ms, while 2 with "weeks" falls to the else
        // branch and gives 7,200,000 ms.
        fun toMillis(): Long {
            return when (timeUnit.uppercase()) {
                "MINUTES" -> TimeUnit.MINUTES.toMillis(duration.toLong())
                "HOURS" -> TimeUnit.HOURS.toMillis(duration.toLong())
                "DAYS" -> TimeUnit.DAYS.toMillis(duration.toLong())
                else -> TimeUnit.HOURS.toMillis(duration.toLong())
            }
        }

        override fun toString(): String {
            return "CacheConfig(duration=$duration, timeUnit='$timeUnit')"
        }
    }

    /**
     * Busca configuração específica da API
     */
    suspend fun getCacheDuration(configName: String, defaultMillis: Long = TimeUnit.HOURS.toMillis(12)): Long {
        // The try wraps the request and all parsing, so network errors and JSONExceptions from
        // missing or mistyped fields both end in defaultMillis. The default of 12 hours is
        // 43,200,000 ms.
        return try {
            Log.d("DynamicCacheManager", "🌐 Buscando configuração de cache: $configName")

            val apiService = RetrofitClient.getApiForUrl(UrlManager.getPanelBaseUrl())
            val response = apiService.getCacheConfig()

            if (response.isSuccessful) {
                // use closes the response body on every exit. A null body skips this block and
                // falls through to the default.
                response.body()?.use { responseBody ->
                    val jsonResponse = JSONObject(responseBody.string())
                    if (jsonResponse.getBoolean("success")) {
                        val configs = jsonResponse.getJSONObject("configs")
                        if (configs.has(configName)) {
                            val configJson = configs.getJSONObject(configName)
                            val config = CacheConfig(
                                duration = configJson.getInt("duration"),
                                timeUnit = configJson.getString("time_unit"),
                                description = configJson.getString("description")
                            )

                            val millis = config.toMillis()
                            Log.d("DynamicCacheManager", "✅ $configName = $millis ms (${config})")

                            // Because use is inline, this return leaves getCacheDuration itself
                            // and skips the fallback below, after use has closed the body.
                            return millis
                        } else {
                            Log.e("DynamicCacheManager", "❌ Configuração $configName não encontrada no JSON")
                        }
                    } else {
                        Log.e("DynamicCacheManager", "❌ API retornou success=false")
                    }
                }
            } else {
                Log.e("DynamicCacheManager", "❌ Erro HTTP: ${response.code()}")
            }

            // Se chegou aqui, algo deu errado
            Log.d("DynamicCacheManager", "🔄 Usando valor padrão para $configName: $defaultMillis ms")
            // Reached after an HTTP error, a null body, success=false or a missing config name.
            defaultMillis

        } catch (e: Exception) {
            Log.e("DynamicCacheManager", "❌ Erro ao buscar $configName: ${e.message}")
            Log.d("DynamicCacheManager", "🔄 Usando valor padrão para $configName: $defaultMillis ms")
            defaultMillis
        }
    }

    /**
     * Método para debug - mostra todas as configurações atuais
     */
    suspend fun debugCacheConfigs(): Map<String, CacheConfig> {
        // The exception is caught around the whole loop, so one malformed entry discards the
        // entries already parsed and the call returns an empty map.
        return try {
            val apiService = RetrofitClient.getApiForUrl(UrlManager.getPanelBaseUrl())
            val response = apiService.getCacheConfig()

            if (response.isSuccessful) {
                response.body()?.use { responseBody ->
                    val jsonResponse = JSONObject(responseBody.string())
                    if (jsonResponse.getBoolean("success")) {
                        val configs = jsonResponse.getJSONObject("configs")
                        val result = mutableMapOf<String, CacheConfig>()

                        configs.keys().forEach { key ->
                            val configJson = configs.getJSONObject(key)
                            result[key] = CacheConfig(
                                duration = configJson.getInt("duration"),
                                timeUnit = configJson.getString("time_unit"),
                                description = configJson.getString("description")
                            )
                        }

                        Log.d("DynamicCacheManager", "🔍 Configurações atuais: $result")
                        // This map is the value of the use block, and so it becomes the function's
                        // return value.
                        result
                    } else emptyMap()
                } ?: emptyMap()
            } else emptyMap()
        } catch (e: Exception) {
            Log.e("DynamicCacheManager", "❌ Erro no debug: ${e.message}")
            emptyMap()
        }
    }

}
