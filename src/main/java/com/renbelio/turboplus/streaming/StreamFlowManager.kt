package com.renbelio.turboplus.streaming

import android.content.Context
import android.net.Uri
import android.util.Log
import com.renbelio.turboplus.network.RetrofitClient
import com.renbelio.turboplus.utils.UrlManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * Private shorthand so generateStreamUrlsWithFallback can split a base URL into scheme and
 * authority through android.net.Uri.
 */
private fun String.toUri(): Uri = Uri.parse(this)

object StreamFlowManager {

    // Read by getCurrentFlowConfig regardless of age; only the cache check in
    // loadFlowConfigFromPanel compares it against lastLoadTime.
    private var customFlowConfig: StreamFlowConfig? = null
    // Epoch milliseconds of the last setCustomFlowConfig call or successful panel parse; zero
    // after clearCache, so the cache check fails.
    private var lastLoadTime: Long = 0
    // Five minutes: 5 * 60 * 1000 = 300000 ms.
    private const val CONFIG_CACHE_TIME = 5 * 60 * 1000L
    // Used only as StreamFlowConfig constructor defaults; getDefaultFlowConfig overrides both
    // timeouts with 1000 ms.
    private const val DEFAULT_CONNECTION_TIMEOUT = 15000L
    private const val DEFAULT_READ_TIMEOUT = 15000L

    // Whitelist used by parseDnsConfigFromJson to drop unknown panel formats and by
    // isFormatSupported; also the constructor default for formats.
    private val ALL_SUPPORTED_FORMATS = listOf("ts", "m3u8", "m3u", "mp4", "mkv", "mp3", "aac", "ogg", "xml", "xml.gz")

    data class StreamFlowConfig(
        val id: Int = 0,
        val configName: String = "default",
        val formats: List<String> = ALL_SUPPORTED_FORMATS,
        val schemes: List<String> = listOf("http", "https"),
        val connectionTimeout: Long = DEFAULT_CONNECTION_TIMEOUT,
        val readTimeout: Long = DEFAULT_READ_TIMEOUT,
        val enableAutoRetry: Boolean = true,
        val maxRetries: Int = 3,
        val retryDelay: Long = 2000L,
        val enableFormatDetection: Boolean = true,
        val priorityOrder: List<String> = listOf("m3u8", "ts", "mp4", "mkv"),
        val isActive: Boolean = true,
        val description: String = "Configuração padrão"
    ) {
        // URLs come in three groups: priority formats first, then remaining formats, then the bare
        // stream id with no extension; within each group every scheme is emitted per format. With
        // getDefaultFlowConfig (4 priority formats, 2 schemes) that is 4*2 + 0 + 2 = 10 URLs; with
        // a no-arg StreamFlowConfig it is 4*2 + 6*2 + 2 = 22.
        fun generateAllUrls(scheme: String, authority: String, user: String, pass: String, streamId: Int): List<String> {
            val urls = mutableListOf<String>()

            priorityOrder.forEach { format ->
                val cleanFormat = format.removePrefix(".").trim()
                // A priority entry absent from formats is skipped, so a panel main format that was
                // filtered out produces no URL here.
                if (cleanFormat.isNotEmpty() && formats.contains(cleanFormat)) {
                    schemes.forEach { sch ->
                        val url = "$sch://$authority/live/$user/$pass/$streamId.$cleanFormat"
                        urls.add(url)
                    }
                }
            }

            formats.forEach { format ->
                val cleanFormat = format.removePrefix(".").trim()
                // Compares against the raw priorityOrder entries, so a format listed there is not
                // emitted a second time.
                if (cleanFormat.isNotEmpty() && cleanFormat !in priorityOrder) {
                    schemes.forEach { sch ->
                        val url = "$sch://$authority/live/$user/$pass/$streamId.$cleanFormat"
                        urls.add(url)
                    }
                }
            }

            // Extensionless fallback, always appended last for each scheme.
            schemes.forEach { sch ->
                val url = "$sch://$authority/live/$user/$pass/$streamId"
                urls.add(url)
            }

            Log.d("StreamFlow", "🎯 CONFIG: $configName")
            Log.d("StreamFlow", "📦 Formatos ativos: $formats")
            Log.d("StreamFlow", "🎯 Ordem de prioridade: $priorityOrder")
            Log.d("StreamFlow", "🔗 URLs geradas: ${urls.size}")
            // Only the first five URLs are logged; the remainder is summarised by count on the
            // next lines.
            urls.take(5).forEachIndexed { index, url ->
                // Keep the password out of the log output
                val safeUrl = if (pass.isEmpty()) url else url.replace(pass, "***")
                Log.d("StreamFlow", "   $index. $safeUrl")
            }
            if (urls.size > 5) {
                Log.d("StreamFlow", "   ... e mais ${urls.size - 5} URLs")
            }

            return urls
        }

        // Maps a URL suffix to a format name, returning "generic" when no listed extension
        // matches.
        private fun getFormatFromUrl(url: String): String {
            return when {
                url.endsWith(".m3u8") -> "m3u8"
                url.endsWith(".ts") -> "ts"
                url.endsWith(".m3u") -> "m3u"
                url.endsWith(".mp4") -> "mp4"
                url.endsWith(".mkv") -> "mkv"
                url.endsWith(".mp3") -> "mp3"
                url.endsWith(".aac") -> "aac"
                url.endsWith(".ogg") -> "ogg"
                url.endsWith(".xml") -> "xml"
                url.endsWith(".xml.gz") -> "xml.gz"
                else -> "generic"
            }
        }
    }

    // Runs on the IO dispatcher. Any exception, missing DNS, empty body or HTTP error returns
    // getDefaultFlowConfig rather than throwing.
    suspend fun loadFlowConfigFromPanel(context: Context): StreamFlowConfig = withContext(Dispatchers.IO) {
        try {
            val currentTime = System.currentTimeMillis()
            // Cache hit only when a config object is present and was stamped less than 300000 ms
            // ago.
            if (customFlowConfig != null && (currentTime - lastLoadTime) < CONFIG_CACHE_TIME) {
                return@withContext customFlowConfig!!
            }

            val panelUrl = UrlManager.getPanelBaseUrl()
            Log.d("StreamFlow", "📡 Buscando configuração do painel: $panelUrl")

            val apiService = RetrofitClient.getApiForUrl(panelUrl)

            // The DNS passed to the panel is the "baseUrl" entry of the "UnitVPrefs" preferences;
            // without it the panel is not queried for a DNS config.
            val sharedPreferences = context.getSharedPreferences("UnitVPrefs", Context.MODE_PRIVATE)
            val currentDns = sharedPreferences.getString("baseUrl", null)

            if (currentDns.isNullOrBlank()) {
                Log.w("StreamFlow", "❌ Nenhuma DNS configurada, usando padrão")
                return@withContext getDefaultFlowConfig()
            }

            Log.d("StreamFlow", "🔗 Buscando configuração para DNS: $currentDns")
            val response = apiService.getDnsConfig(dnsUrl = currentDns)

            if (response.isSuccessful) {
                val jsonResponse = response.body()?.string()
                Log.d("StreamFlow", "✅ RESPOSTA DO PAINEL: $jsonResponse")

                if (jsonResponse != null) {
                    val config = parseDnsConfigFromJson(jsonResponse, currentDns)
                    // Only the timestamp is updated here; the parsed config is returned to the
                    // caller.
                    lastLoadTime = currentTime
                    return@withContext config
                } else {
                    Log.e("StreamFlow", "❌ Resposta vazia do painel")
                    getDefaultFlowConfig()
                }
            } else {
                Log.e("StreamFlow", "❌ FALHA NA API DO PAINEL: ${response.code()}")
                getDefaultFlowConfig()
            }
        } catch (e: Exception) {
            Log.e("StreamFlow", "❌ ERRO AO CARREGAR CONFIG DO PAINEL: ${e.message}")
            getDefaultFlowConfig()
        }
    }

    // Expects {"success": true, "dns_config": {...}} with stream_format, backup_formats,
    // connection_timeout, read_timeout, enable_auto_retry, max_retries, title, id and is_active. A
    // missing key or wrong type makes org.json throw, and the catch below returns the default
    // config.
    private fun parseDnsConfigFromJson(json: String?, dnsUrl: String): StreamFlowConfig {
        return try {
            if (!json.isNullOrEmpty()) {
                val jsonObject = JSONObject(json)
                Log.d("StreamFlow", "📊 JSON recebido do painel: $jsonObject")

                if (jsonObject.has("success") && jsonObject.getBoolean("success")) {
                    val dnsConfig = jsonObject.getJSONObject("dns_config")

                    val streamFormat = dnsConfig.getString("stream_format")
                    val backupFormats = dnsConfig.getString("backup_formats")
                    val connectionTimeout = dnsConfig.getLong("connection_timeout")
                    val readTimeout = dnsConfig.getLong("read_timeout")
                    val enableAutoRetry = dnsConfig.getBoolean("enable_auto_retry")
                    val maxRetries = dnsConfig.getInt("max_retries")
                    val configName = dnsConfig.getString("title")

                    val allFormats = mutableListOf<String>()
                    allFormats.add(streamFormat)
                    // Main format goes first so it survives distinct() ahead of any duplicate in
                    // the backup list.
                    allFormats.addAll(parseStringToList(backupFormats))

                    // Example: stream_format ".M3U8" with backup_formats "ts, .mp4, flv" gives
                    // ["m3u8", "ts", "mp4"]; "flv" is dropped as unsupported.
                    val cleanFormats = allFormats.map { format ->
                        format.removePrefix(".").trim().lowercase()
                    }.filter { format ->
                        format.isNotEmpty() && format in ALL_SUPPORTED_FORMATS
                    }.distinct()

                    // The main format leads even if it was filtered out as unsupported: "flv" with
                    // backups "ts" gives formats ["ts"] and priority ["flv", "ts"], and
                    // generateAllUrls then skips "flv".
                    val priorityOrder = if (cleanFormats.isNotEmpty()) {
                        val main = streamFormat.removePrefix(".").trim().lowercase()
                        listOf(main) + cleanFormats.filter { it != main }
                    } else {
                        getDefaultFlowConfig().priorityOrder
                    }

                    StreamFlowConfig(
                        id = dnsConfig.getInt("id"),
                        configName = configName,
                        formats = if (cleanFormats.isNotEmpty()) cleanFormats else getDefaultFlowConfig().formats,
                        schemes = listOf("http", "https"),
                        connectionTimeout = connectionTimeout,
                        readTimeout = readTimeout,
                        enableAutoRetry = enableAutoRetry,
                        maxRetries = maxRetries,
                        retryDelay = 2000L,
                        enableFormatDetection = true,
                        priorityOrder = priorityOrder,
                        isActive = dnsConfig.getBoolean("is_active"),
                        description = "Configuração da DNS: $configName"
                    ).also { config ->
                        Log.d("StreamFlow", "✅ CONFIGURAÇÃO DNS PARSED:")
                        Log.d("StreamFlow", "   📝 Nome: ${config.configName}")
                        Log.d("StreamFlow", "   📦 Formatos: ${config.formats}")
                        Log.d("StreamFlow", "   🎯 Prioridade: ${config.priorityOrder}")
                        Log.d("StreamFlow", "   ⏱️ Timeout: ${config.connectionTimeout}")
                        Log.d("StreamFlow", "   🔄 Auto Retry: ${config.enableAutoRetry}")
                        Log.d("StreamFlow", "   🔢 Max Retries: ${config.maxRetries}")
                    }
                } else {
                    Log.w("StreamFlow", "❌ Painel retornou success=false")
                    getDefaultFlowConfig()
                }
            } else {
                Log.w("StreamFlow", "📭 JSON vazio ou nulo, usando padrão")
                getDefaultFlowConfig()
            }
        } catch (e: Exception) {
            Log.e("StreamFlow", "❌ ERRO NO PARSE DO JSON DO PAINEL: ${e.message}")
            getDefaultFlowConfig()
        }
    }

    // Stamping the time makes loadFlowConfigFromPanel return this config for the next five minutes
    // instead of calling the panel.
    fun setCustomFlowConfig(config: StreamFlowConfig) {
        customFlowConfig = config
        lastLoadTime = System.currentTimeMillis()
        Log.d("StreamFlow", "✅ CONFIGURAÇÃO DEFINIDA: ${config.configName}")
        Log.d("StreamFlow", "📦 Formatos: ${config.formats}")
        Log.d("StreamFlow", "🎯 Prioridade: ${config.priorityOrder}")
        Log.d("StreamFlow", "🔗 Schemes: ${config.schemes}")
    }

    fun getCurrentFlowConfig(): StreamFlowConfig {
        // Does not check cache age; returns the stored config until clearCache runs.
        return customFlowConfig ?: getDefaultFlowConfig()
    }

    fun generateStreamUrls(
        scheme: String,
        authority: String,
        user: String,
        pass: String,
        streamId: Int
    ): List<String> {
        return getCurrentFlowConfig().generateAllUrls(scheme, authority, user, pass, streamId)
    }

    fun generateStreamUrlsWithFallback(baseUrl: String, user: String, pass: String, streamId: Int): List<String> {
        val uri = baseUrl.toUri()
        val scheme = uri.scheme ?: "http"
        val authority = uri.authority

        return generateStreamUrls(scheme, authority?:"", user, pass, streamId)
    }

    fun isFormatSupported(format: String): Boolean {
        // Lowercases but does not strip a leading dot, so "TS" is supported and ".ts" is not.
        return format.lowercase() in ALL_SUPPORTED_FORMATS
    }

    // Built fresh on each call; parseDnsConfigFromJson calls it up to twice per parse for its
    // lists.
    fun getDefaultFlowConfig(): StreamFlowConfig {
        return StreamFlowConfig(
            id = 0,
            configName = "performance",
            formats = listOf("m3u8", "ts", "mp4","mkv"),
            schemes = listOf("http", "https"),
            connectionTimeout = 1000L,
            readTimeout = 1000L,
            enableAutoRetry = false,
            maxRetries = 0,
            retryDelay = 0L,
            enableFormatDetection = true,
            priorityOrder = listOf("m3u8", "ts", "mp4", "mkv"),
            isActive = true,
            description = "Configuração performance - 1 tentativa por formato"
        )
    }
    // Splits a comma-separated list, trimming entries and dropping empties and one leading dot: "
    // .ts, ,mp4" gives ["ts", "mp4"].
    private fun parseStringToList(str: String): List<String> {
        return str.split(",")
            .map { it.trim() }
            .filter { it.isNotEmpty() }
            .map { it.removePrefix(".") }
    }

    fun isUsingCustomConfig(): Boolean = customFlowConfig != null
    // Resetting both fields makes the next loadFlowConfigFromPanel call go to the panel and
    // getCurrentFlowConfig return the default.
    fun clearCache() {
        customFlowConfig = null
        lastLoadTime = 0
    }
    // Same result as loadFlowConfigFromPanel, including its cache check and fallbacks.
    suspend fun loadConfigFromCurrentDns(context: Context): StreamFlowConfig {
        return loadFlowConfigFromPanel(context)
    }
}
