/*
 * Fetches a live channel's short programme guide over the network and turns it into the current
 * and next programme, a progress percentage and a remaining-time label. The fetch runs on the IO
 * dispatcher with credentials read from shared preferences, and each outcome inside the coroutine
 * is handed back to the callback on the Main dispatcher. The listings are judged against the
 * current time in epoch seconds. Separate helpers format a timestamp as a clock time and decode
 * guide text that may be base64.
 */
package com.renbelio.turboplus.epg

import android.content.Context
import android.util.Base64
import android.util.Log
import com.renbelio.turboplus.models.EpgListing
import com.renbelio.turboplus.models.LiveStream
import com.renbelio.turboplus.network.RetrofitClient
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Holds no mutable state, so calls are independent; each request starts its own coroutine scope.
 */
object EpgManager {

    private const val TAG = "EpgManager"

    // Classe para armazenar informações EPG
    data class EpgInfo(
        val programaAtual: EpgListing?,
        val proximoPrograma: EpgListing?,
        val progresso: Int, // Porcentagem de 0 a 100
        val tempoRestante: String // Tempo restante formatado
    )

    /**
     * Busca informações do EPG para um canal específico
     */
    fun getEpgInfoForChannel(
        context: Context,
        canal: LiveStream,
        onResult: (EpgInfo?) -> Unit
    ) {
        /**
         * Without a guide channel id the callback fires at once on the caller's thread, not
         * through the Main dispatcher like the other outcomes.
         */
        if (canal.epgChannelId == null) {
            Log.d(TAG, "Canal ${canal.name} não tem EPG Channel ID")
            onResult(null)
            return
        }

        CoroutineScope(Dispatchers.IO).launch {
            try {
                // Obtém credenciais
                val sharedPref = context.getSharedPreferences("UnitVPrefs", Context.MODE_PRIVATE)
                // The elvis covers a stored null, so each value ends up as a non-null string.
                val username = sharedPref.getString("username", "") ?: ""
                val password = sharedPref.getString("password", "") ?: ""
                val baseUrl = sharedPref.getString("baseUrl", "") ?: ""

                // If any of the three values is empty, the callback gets null and no request is
                // made.
                if (username.isEmpty() || password.isEmpty() || baseUrl.isEmpty()) {
                    Log.e(TAG, "Credenciais não configuradas")
                    CoroutineScope(Dispatchers.Main).launch {
                        onResult(null)
                    }
                    return@launch
                }

                // Configura Retrofit com URL do servidor
                val apiService = RetrofitClient.getApiForUrl(baseUrl)

                // Busca EPG
                val response = apiService.getShortEpg(
                    streamId = canal.streamId,
                    username = username,
                    password = password
                )

                if (response.isSuccessful) {
                    val epgListings = response.body()?.epgListings

                    // A null body and an empty list are both reported as null.
                    if (!epgListings.isNullOrEmpty()) {
                        val epgInfo = processEpgListings(epgListings)
                        CoroutineScope(Dispatchers.Main).launch {
                            onResult(epgInfo)
                        }
                    } else {
                        Log.d(TAG, "Nenhum dado de EPG encontrado para canal ${canal.name}")
                        CoroutineScope(Dispatchers.Main).launch {
                            onResult(null)
                        }
                    }
                } else {
                    Log.e(TAG, "Erro na API EPG: ${response.code()}")
                    CoroutineScope(Dispatchers.Main).launch {
                        onResult(null)
                    }
                }

            } catch (e: Exception) {
                // Any exception, including a failed request, is reported to the caller as null.
                Log.e(TAG, "Erro ao buscar EPG: ${e.message}")
                CoroutineScope(Dispatchers.Main).launch {
                    onResult(null)
                }
            }
        }
    }

    /**
     * Processa listagem de EPG para extrair informações úteis
     */
    private fun processEpgListings(listings: List<EpgListing>): EpgInfo {
        // The listing timestamps are compared in seconds, so milliseconds are divided down here.
        val agora = System.currentTimeMillis() / 1000

        // Encontra programa atual
        val programaAtual = listings.find {
            // Start is inclusive and stop exclusive, and the first match in list order wins.
            agora >= it.startTimestamp && agora < it.stopTimestamp
        }

        // Encontra próximo programa
        val proximoPrograma = listings.find {
            // Takes the first listing in list order that starts after now, so the result follows
            // the order the server returns.
            it.startTimestamp > agora
        }

        // Calcula progresso
        val progresso = if (programaAtual != null) {
            // This is always positive, because a current programme needs start <= now < stop.
            // Example: start 1000, stop 4600 gives 3600.
            val duracaoTotal = programaAtual.stopTimestamp - programaAtual.startTimestamp
            // With now at 1900 the elapsed time is 900, so the progress is 900 / 3600 * 100 = 25.
            val tempoDecorrido = agora - programaAtual.startTimestamp
            ((tempoDecorrido.toFloat() / duracaoTotal) * 100).toInt().coerceIn(0, 100)
        } else {
            0
        }

        // Calcula tempo restante
        val tempoRestante = if (programaAtual != null) {
            // This is always positive here because now < stop. For example, 2700 seconds becomes
            // "45m".
            val segundosRestantes = programaAtual.stopTimestamp - agora
            formatarTempo(segundosRestantes)
        } else {
            "N/A"
        }

        return EpgInfo(
            programaAtual = programaAtual,
            proximoPrograma = proximoPrograma,
            progresso = progresso,
            tempoRestante = tempoRestante
        )
    }

    /**
     * Formata tempo como horas e minutos, minutos ou segundos
     */
    private fun formatarTempo(segundos: Long): String {
        return when {
            segundos >= 3600 -> { // 1 hora ou mais
                // Example: 5430 seconds gives 1 hour, and 90 % 60 = 30 minutes, so "1h 30m".
                val horas = TimeUnit.SECONDS.toHours(segundos)
                val minutos = TimeUnit.SECONDS.toMinutes(segundos) % 60
                "${horas}h ${minutos}m"
            }
            segundos >= 60 -> { // 1 minuto ou mais
                // Whole minutes are truncated, so 150 seconds shows as "2m".
                val minutos = TimeUnit.SECONDS.toMinutes(segundos)
                "${minutos}m"
            }
            else -> { // Menos de 1 minuto
                "${segundos}s"
            }
        }
    }

    /**
     * Converte timestamp para horário legível
     */
    fun formatarHorario(timestamp: Long): String {
        return try {
            // Seconds are converted to milliseconds and shown in the device's default time zone as
            // a 24-hour clock.
            val date = Date(timestamp * 1000)
            val formatter = SimpleDateFormat("HH:mm", Locale.getDefault())
            formatter.format(date)
        } catch (e: Exception) {
            "N/A"
        }
    }

    /**
     * Decodifica texto base64 do EPG
     */
    fun decodeEpgText(base64Text: String?): String {
        if (base64Text.isNullOrBlank()) return ""

        val text = base64Text.trim()
        // The text is treated as base64 only if its length is a multiple of 4 and it holds only
        // base64 characters and line breaks. Anything else is returned trimmed but not decoded.
        val isLikelyBase64 = text.length % 4 == 0 && text.matches(Regex("^[A-Za-z0-9+/=\\r\\n]+$"))
        if (!isLikelyBase64) return text

        return try {
            val bytes = Base64.decode(text, Base64.DEFAULT)
            // If the decoded result is blank, the trimmed input is returned instead.
            String(bytes, Charsets.UTF_8).trim().ifBlank { text }
        } catch (_: Exception) {
            // Malformed base64 falls back to the trimmed input, so this method never throws.
            text
        }
    }
}
