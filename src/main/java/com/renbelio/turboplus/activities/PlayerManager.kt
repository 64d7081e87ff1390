/*
 * Plays a live channel by building an ordered list of candidate stream URLs and trying them one at
 * a time until the player reaches the ready state. Both play methods reset the URL list and index,
 * then reproduzirStreamComFallback builds a media source for the current URL and attaches a
 * one-shot listener. On error the listener advances the index and retries after a short delay; on
 * success it records the working extension for that stream id. That format lives in an in-memory
 * map mirrored in SharedPreferences, is tried first the next time the channel plays, and is
 * deleted when every candidate fails.
 */
package com.renbelio.turboplus.activities

import android.content.Context
import android.content.SharedPreferences
import android.net.Uri
import android.util.Log
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.hls.HlsMediaSource
import androidx.media3.exoplayer.source.MediaSource
import androidx.media3.exoplayer.source.ProgressiveMediaSource
import androidx.media3.ui.PlayerView
import com.renbelio.turboplus.models.LiveStream
import com.renbelio.turboplus.player.PlayerHolder
import com.renbelio.turboplus.utils.DnsChecker
import com.renbelio.turboplus.utils.DnsConfig

class PlayerManager(
    private val context: Context,
    private val playerView: PlayerView
) {
    /**
     * Null only after release(); every use goes through ?. so calls made after release do nothing.
     */
    private var player: ExoPlayer? = null
    private var currentUrls: List<String> = emptyList()
    /**
     * Cursor into currentUrls for the fallback; a value equal to currentUrls.size means every
     * candidate has been tried.
     */
    private var currentUrlIndex = 0
    /**
     * Listener of the latest attempt. It is removed before each new attempt and compared by
     * identity in the delayed retry, so a retry queued for an earlier channel does not run.
     */
    private var attemptListener: Player.Listener? = null

    // ⭐⭐ CACHE DE FORMATOS QUE FUNCIONAM
    private val formatCache = mutableMapOf<String, String>() // streamId -> formato_funcional
    /**
     * A separate preferences file from the DNS settings, so clearAllCache can wipe it entirely
     * without touching them.
     */
    private val sharedPreferences: SharedPreferences = context.getSharedPreferences("player_cache", Context.MODE_PRIVATE)
    var currentStreamId: String? = null
        private set

    var onPlaybackReady: (() -> Unit)? = null
    var onPlaybackError: ((String) -> Unit)? = null

    /**
     * The formatCache and sharedPreferences initializers are declared above this block, so they
     * already hold values when loadFormatCache runs.
     */
    init {
        initializePlayer()
        loadFormatCache() // ⭐⭐ Carregar cache ao iniciar
    }

    private fun initializePlayer() {
        player = ExoPlayer.Builder(context).build().apply {
            // The same instance is bound to the view and published through PlayerHolder, so both
            // see the one player this class drives.
            playerView.player = this
            PlayerHolder.player = this
            playWhenReady = true
        }
        Log.d("PlayerManager", "🎮 NOVO PLAYER CRIADO")
    }

    fun playChannel(canal: LiveStream, user: String, pass: String, baseUrl: String) {
        val streamId = canal.streamId.toString()

        Log.d("PlayerManager", "🎬 INICIANDO REPRODUÇÃO: ${canal.name}")

        // ⭐⭐ PARAR PLAYER ATUAL
        player?.stop()

        // Set before any attempt starts because the attempt listener reads it when caching a
        // working format or clearing a failed one.
        currentStreamId = streamId
        currentUrlIndex = 0

        // ⭐⭐ ATUALIZAR PLAYER HOLDER
        PlayerHolder.setCurrentStream(streamId)

        // The DNS config is reread on every call, so a changed setting applies from the next
        // channel on.
        val prefs = context.getSharedPreferences("UnitVPrefs", Context.MODE_PRIVATE)
        val currentDnsConfig = DnsChecker.getCurrentDnsConfig(prefs)

        Log.d("PlayerManager", "🌐 DNS: ${currentDnsConfig.title}")
        Log.d("PlayerManager", "📦 Formato Principal: ${currentDnsConfig.streamFormat}")
        Log.d("PlayerManager", "🔄 Formatos Backup: ${currentDnsConfig.backupFormats}")
        Log.d("PlayerManager", "⏱️ Timeout: ${currentDnsConfig.connectionTimeout}ms")

        // ⭐⭐ PRIORIDADE 1: CACHE
        val cachedFormat = getCachedFormat(streamId)
        // For example, with "ts" cached for this stream, the .ts URLs come first, ahead of the DNS
        // main format.
        if (cachedFormat != null) {
            Log.d("PlayerManager", "🎯 USANDO CACHE: $cachedFormat")
            currentUrls = generateUrlsWithCachePriority(baseUrl, user, pass, canal.streamId, cachedFormat, currentDnsConfig)
        } else {
            Log.d("PlayerManager", "🔍 SEM CACHE, USANDO CONFIGURAÇÃO DNS")
            currentUrls = generateUrlsFromDnsConfig(baseUrl, user, pass, canal.streamId, currentDnsConfig)
        }

        Log.d("PlayerManager", "🔗 URLs geradas: ${currentUrls.size}")
        currentUrls.forEachIndexed { index, url ->
            Log.d("PlayerManager", "   $index. ${getFormatFromUrl(url)}")
        }

        if (currentUrls.isEmpty()) {
            onPlaybackError?.invoke("Nenhuma URL gerada")
            return
        }

        reproduzirStreamComFallback(currentDnsConfig)
    }

    // ⭐⭐ REPRODUÇÃO COM LISTA DE URLs FORNECIDA
    fun playChannelWithCustomUrls(canal: LiveStream, urls: List<String>) {
        val streamId = canal.streamId.toString()

        Log.d("PlayerManager", "🎬 INICIANDO COM URLs CUSTOM: ${canal.name}")

        // ⭐⭐ PARAR PLAYER ATUAL
        player?.stop()

        currentStreamId = streamId
        currentUrlIndex = 0
        currentUrls = urls

        // ⭐⭐ ATUALIZAR PLAYER HOLDER
        PlayerHolder.setCurrentStream(streamId)

        Log.d("PlayerManager", "🔗 URLs customizadas: ${urls.size}")
        urls.forEachIndexed { index, url ->
            Log.d("PlayerManager", "   $index. ${getFormatFromUrl(url)}")
        }

        // By this point the player is already stopped and currentStreamId already points to the
        // new channel.
        if (currentUrls.isEmpty()) {
            onPlaybackError?.invoke("Lista de URLs vazia")
            return
        }

        val prefs = context.getSharedPreferences("UnitVPrefs", Context.MODE_PRIVATE)
        val currentDnsConfig = DnsChecker.getCurrentDnsConfig(prefs)

        reproduzirStreamComFallback(currentDnsConfig)
    }

    // ⭐⭐ GERAR URLs COM PRIORIDADE PARA CACHE
    private fun generateUrlsWithCachePriority(
        baseUrl: String,
        user: String,
        pass: String,
        streamId: Int,
        cachedFormat: String,
        dnsConfig: DnsConfig
    ): List<String> {
        val uri = Uri.parse(baseUrl)
        val scheme = uri.scheme ?: "http"
        val schemes = schemesFor(scheme)
        val hostAndPort = uri.authority ?: ""

        val urls = mutableListOf<String>()

        // 🔥 PRIMEIRO: Formato do cache (se funcionou antes)
        schemes.forEach { s -> urls.add("$s://$hostAndPort/live/$user/$pass/$streamId.$cachedFormat") }

        // 🔥 SEGUNDO: Formato principal do DNS (se for diferente do cache)
        if (dnsConfig.streamFormat != cachedFormat) {
            schemes.forEach { s -> urls.add("$s://$hostAndPort/live/$user/$pass/$streamId.${dnsConfig.streamFormat}") }
        }

        // 🔥 TERCEIRO: Formatos backup (ignorando o que já tentamos)
        val backupFormats = parseBackupFormats(dnsConfig.backupFormats)
        backupFormats.forEach { format ->
            if (format != cachedFormat && format != dnsConfig.streamFormat) {
                schemes.forEach { s -> urls.add("$s://$hostAndPort/live/$user/$pass/$streamId.$format") }
            }
        }

        // 🔥 QUARTO: URLs sem extensão (último recurso)
        schemes.forEach { s -> urls.add("$s://$hostAndPort/live/$user/$pass/$streamId") }

        return urls
    }

    /**
     * https is tried alone, http also falls back to https, and any other scheme falls back to
     * http; at least one scheme is always returned.
     */
    private fun schemesFor(scheme: String): List<String> = when (scheme) {
        "https" -> listOf(scheme)
        "http" -> listOf(scheme, "https")
        else -> listOf(scheme, "http")
    }

    private fun generateUrlsFromDnsConfig(
        baseUrl: String,
        user: String,
        pass: String,
        streamId: Int,
        dnsConfig: DnsConfig
    ): List<String> {
        val uri = Uri.parse(baseUrl)
        val scheme = uri.scheme ?: "http"
        val schemes = schemesFor(scheme)
        val hostAndPort = uri.authority ?: ""

        val urls = mutableListOf<String>()

        // 🔥 PRIMEIRO: Formato principal do DNS
        schemes.forEach { s -> urls.add("$s://$hostAndPort/live/$user/$pass/$streamId.${dnsConfig.streamFormat}") }

        // 🔥 SEGUNDO: Formatos backup
        val backupFormats = parseBackupFormats(dnsConfig.backupFormats)
        // Only the main format is skipped here, unlike the cache variant, which also skips the
        // cached format.
        backupFormats.forEach { format ->
            if (format != dnsConfig.streamFormat) { // Evitar duplicatas
                schemes.forEach { s -> urls.add("$s://$hostAndPort/live/$user/$pass/$streamId.$format") }
            }
        }

        // 🔥 TERCEIRO: URLs sem extensão (último recurso)
        schemes.forEach { s -> urls.add("$s://$hostAndPort/live/$user/$pass/$streamId") }

        return urls
    }

    private fun reproduzirStreamComFallback(dnsConfig: DnsConfig) {
        // Reached when a caller lands past the end of the list; the failure is reported and the
        // stream's cached format is dropped.
        if (currentUrlIndex >= currentUrls.size) {
            Log.e("PlayerManager", "❌ Todos os formatos falharam. Canal indisponível.")
            onPlaybackError?.invoke("❌ Todos os formatos falharam. Canal indisponível.")

            // Limpar cache se necessário
            currentStreamId?.let { clearFormatCache(it) }
            return
        }

        val currentUrl = currentUrls[currentUrlIndex]
        // An extensionless URL maps to "generic".
        val currentFormat = getFormatFromUrl(currentUrl)

        Log.d("PlayerManager", "⚡ Tentando: $currentFormat ($currentUrlIndex/${currentUrls.size})")

        // A new factory is built per attempt so the current DNS timeouts apply; cross-protocol
        // redirects let an http URL follow a redirect to https.
        val dataSourceFactory = DefaultHttpDataSource.Factory()
            .setConnectTimeoutMs(dnsConfig.connectionTimeout.toInt())
            .setReadTimeoutMs(dnsConfig.readTimeout.toInt())
            .setAllowCrossProtocolRedirects(true)

        val mediaItem = MediaItem.fromUri(Uri.parse(currentUrl))

        val mediaSource = createMediaSource(currentUrl, dataSourceFactory, mediaItem)

        // The previous listener is removed and the player stopped first, so an error from the old
        // source cannot advance the index of this attempt.
        player?.apply {
            attemptListener?.let { removeListener(it) }
            stop()
            setMediaSource(mediaSource)
            prepare()
            playWhenReady = true

            addListener(object : Player.Listener {
                // Runs during construction, so attemptListener identifies this attempt before any
                // callback can arrive.
                init { attemptListener = this }

                override fun onPlaybackStateChanged(state: Int) {
                    // Only READY ends the attempt. Because the listener is removed afterwards,
                    // errors later in playback do not restart the fallback.
                    if (state == Player.STATE_READY) {
                        Log.d("PlayerManager", "✅ SUCESSO: $currentFormat")

                        // 🔥 SALVAR NO CACHE O FORMATO QUE FUNCIONOU
                        currentStreamId?.let { streamId ->
                            if (currentFormat != "unknown" && currentFormat != "generic") {
                                saveFormatToCache(streamId, currentFormat)
                                Log.d("PlayerManager", "💾 CACHE ATUALIZADO: $streamId -> $currentFormat")
                            }
                        }

                        onPlaybackReady?.invoke()
                        removeListener(this)
                    }
                }

                override fun onPlayerError(error: PlaybackException) {
                    removeListener(this)
                    Log.d("PlayerManager", "❌ FALHA: $currentFormat - ${error.errorCodeName}")

                    // Example: with 8 URLs, a failure at index 7 makes the index 8, which equals
                    // the size and ends the search.
                    currentUrlIndex++
                    if (currentUrlIndex < currentUrls.size) {
                        Log.d("PlayerManager", "➡️ PRÓXIMO: ${getFormatFromUrl(currentUrls[currentUrlIndex])}")
                        // The retry runs 100 ms later on the view's handler thread and only if no
                        // newer attempt has replaced this listener.
                        playerView.postDelayed({
                            // A channel switched meanwhile has started its own attempt
                            if (attemptListener === this) reproduzirStreamComFallback(dnsConfig)
                        }, 100)
                    } else {
                        Log.e("PlayerManager", "❌ TODOS OS FORMATOS FALHARAM!")
                        onPlaybackError?.invoke("Canal indisponível.")

                        // 🔥 LIMPAR CACHE SE DEU ERRO DEFINITIVO
                        currentStreamId?.let { clearFormatCache(it) }
                    }
                }
            })
        }
    }

    /**
     * Example: " ts, ,mp4" gives [ts, mp4]; an empty string gives an empty list.
     */
    private fun parseBackupFormats(backupFormats: String): List<String> {
        return backupFormats.split(",")
            .map { it.trim() }
            .filter { it.isNotEmpty() }
    }

    // ⭐⭐ FUNÇÕES DE CACHE
    private fun getFormatFromUrl(url: String): String {
        // The match is case-sensitive and on the very end of the URL, so "1.TS" or a trailing
        // query string gives "generic". ".xml.gz" is not shadowed by ".xml" because such a URL
        // does not end in ".xml".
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

    /**
     * apply() writes to disk asynchronously, while the map is updated at once.
     */
    private fun saveFormatToCache(streamId: String, format: String) {
        // Salva em memória (rápido)
        formatCache[streamId] = format

        // Salva em disco (persistente)
        sharedPreferences.edit()
            .putString("format_$streamId", format)
            .apply()
    }

    /**
     * A value found on disk is returned but not copied into the map.
     */
    private fun getCachedFormat(streamId: String): String? {
        // Tenta memória primeiro (mais rápido)
        return if (formatCache.containsKey(streamId)) {
            formatCache[streamId]
        } else {
            // Se não tiver em memória, tenta disco
            sharedPreferences.getString("format_$streamId", null)
        }
    }

    private fun loadFormatCache() {
        // Carrega cache persistente para memória ao iniciar
        val allEntries = sharedPreferences.all
        // Only String values under "format_" keys are loaded; other entries in the file are
        // ignored.
        allEntries.forEach { (key, value) ->
            if (key.startsWith("format_") && value is String) {
                val streamId = key.removePrefix("format_")
                formatCache[streamId] = value
            }
        }
        Log.d("PlayerManager", "📦 Cache carregado: ${formatCache.size} formatos")
    }

    private fun clearFormatCache(streamId: String) {
        formatCache.remove(streamId)
        sharedPreferences.edit().remove("format_$streamId").apply()
        Log.d("PlayerManager", "🧹 Cache limpo: $streamId")
    }

    private fun createMediaSource(
        url: String,
        dataSourceFactory: DefaultHttpDataSource.Factory,
        mediaItem: MediaItem
    ): MediaSource {
        val urlLower = url.lowercase()

        // Lowercased first, so ".M3U8" also picks HLS; .ts, other extensions and extensionless
        // URLs all go through the progressive source.
        return when {
            urlLower.endsWith(".m3u8") || urlLower.endsWith(".m3u") -> {
                HlsMediaSource.Factory(dataSourceFactory)
                    .createMediaSource(mediaItem)
            }
            else -> {
                ProgressiveMediaSource.Factory(dataSourceFactory)
                    .createMediaSource(mediaItem)
            }
        }
    }

    // ⭐⭐ MÉTODOS AUXILIARES
    fun getCurrentUrl(): String? = currentUrls.getOrNull(currentUrlIndex)

    /**
     * With no current URL, the empty string maps to "generic".
     */
    fun getCurrentFormat(): String = getFormatFromUrl(getCurrentUrl() ?: "")

    fun pause() = player?.pause()

    fun play() {
        player?.play()
        // Setting playWhenReady keeps playback going after a later prepare.
        player?.playWhenReady = true
    }

    fun stop() = player?.stop()

    /**
     * The player is not recreated here, so after this every player call on this instance does
     * nothing.
     */
    fun release() {
        Log.d("PlayerManager", "🔴 LIBERANDO PLAYER COMPLETAMENTE")
        player?.stop()
        player?.release()
        player = null
        PlayerHolder.player = null
    }

    fun isPlaying(): Boolean = player?.isPlaying ?: false

    // ⭐⭐ FUNÇÃO PARA LIMPEZA TOTAL DE CACHE (útil para debugging)
    fun clearAllCache() {
        formatCache.clear()
        // Clears the whole "player_cache" file, not only the "format_" keys.
        sharedPreferences.edit().clear().apply()
        Log.d("PlayerManager", "🧹 Todo cache limpo")
    }

    // ⭐⭐ FUNÇÃO PARA MONITORAMENTO
    fun getDebugInfo(): Map<String, Any> {
        // After every candidate fails the index equals the size, so current_url reads "none" and
        // current_format "generic".
        return mapOf(
            "current_url" to (getCurrentUrl() ?: "none"),
            "current_format" to getCurrentFormat(),
            "current_index" to currentUrlIndex,
            "total_urls" to currentUrls.size,
            "stream_id" to (currentStreamId ?: "unknown"),
            "is_playing" to isPlaying(),
            "cache_stats" to mapOf(
                "cached_formats" to formatCache.size,
                "cached_streams" to formatCache.keys.toList()
            )
        )
    }
}
