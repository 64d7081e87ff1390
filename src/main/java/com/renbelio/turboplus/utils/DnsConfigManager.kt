/*
 * Fetches a JSON configuration for a URL through the shared Retrofit client and maps it into a
 * DnsConfig, giving null on any failure. The client is reconfigured for that URL before its
 * service is obtained. parseBackupFormats separately splits the comma-separated backup list.
 */
package com.renbelio.turboplus.utils

import android.util.Log
import com.renbelio.turboplus.network.RetrofitClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

object DnsConfigManager {
    private const val TAG = "DnsConfigManager"

    /**
     * Runs on the IO dispatcher, so a coroutine on the main thread can call it directly.
     */
    suspend fun getDnsConfig(dnsUrl: String): DnsConfig? = withContext(Dispatchers.IO) {
        try {
            Log.d(TAG, "📡 Buscando configuração da DNS: $dnsUrl")
            
            // Configura o RetrofitClient com a URL da DNS
            RetrofitClient.configureRetrofit(dnsUrl)
            val apiService = RetrofitClient.getApiService()
            
            val response = apiService.getDnsConfig(dnsUrl = dnsUrl)
            
            if (response.isSuccessful) {
                // The body is read once into a string; a null body skips parsing and ends in null.
                val responseBody = response.body()?.string()
                Log.d(TAG, "✅ Resposta da DNS: $responseBody")
                
                responseBody?.let { body ->
                    val json = JSONObject(body)
                    // A missing "success" key throws and lands in the catch; a false value falls
                    // through to the error log below.
                    if (json.getBoolean("success")) {
                        val dnsConfigJson = json.getJSONObject("dns_config")
                        
                        // Every key is required: a missing or mistyped one throws JSONException,
                        // so the method returns null.
                        val config = DnsConfig(
                            id = dnsConfigJson.getInt("id"),
                            title = dnsConfigJson.getString("title"),
                            url = dnsConfigJson.getString("url"),
                            streamFormat = dnsConfigJson.getString("stream_format"),
                            backupFormats = dnsConfigJson.getString("backup_formats"),
                            connectionTimeout = dnsConfigJson.getLong("connection_timeout"),
                            readTimeout = dnsConfigJson.getLong("read_timeout"),
                            enableAutoRetry = dnsConfigJson.getBoolean("enable_auto_retry"),
                            maxRetries = dnsConfigJson.getInt("max_retries"),
                            isActive = dnsConfigJson.getBoolean("is_active")
                        )
                        
                        Log.d(TAG, "🎯 Configuração carregada: ${config.title}")
                        Log.d(TAG, "📦 Formato: ${config.streamFormat}")
                        Log.d(TAG, "🔄 Backup: ${config.backupFormats}")
                        
                        return@withContext config
                    }
                }
            }
            
            Log.e(TAG, "❌ Falha ao buscar configuração da DNS: ${response.code()}")
            null
            
        } catch (e: Exception) {
            Log.e(TAG, "❌ Erro ao buscar configuração: ${e.message}")
            null
        }
    }

    /**
     * Splits on commas, trims and drops empties, e.g. " hls, ts,,mp4" gives [hls, ts, mp4], and an
     * empty string gives an empty list.
     */
    fun parseBackupFormats(backupFormats: String): List<String> {
        return backupFormats.split(",")
            .map { it.trim() }
            .filter { it.isNotEmpty() }
    }
}
