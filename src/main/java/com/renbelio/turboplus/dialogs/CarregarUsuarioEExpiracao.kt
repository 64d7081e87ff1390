/*
 * Extension for SubscriptionExpiredDialog that takes an expiry timestamp in seconds and compares
 * it with the current time from NetworkTimeHelper. It then fills the due-date, message and status
 * texts, sets their colors and decides whether the QR-code renewal button is shown. The comparison
 * can run on any dispatcher, but every view update is switched to Dispatchers.Main. A null or
 * non-positive timestamp gives an "invalid data" state with the button visible. If anything in the
 * main path throws, the catch block repeats a shorter check against the device clock.
 */
package com.renbelio.turboplus.dialogs

import android.graphics.Color
import android.util.Log
import android.view.View
import com.renbelio.turboplus.utils.NetworkTimeHelper
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Carrega e exibe as informações de expiração da assinatura
 */
internal suspend fun SubscriptionExpiredDialog.carregarUsuarioEExpiracao(timestampExp: Long?) {
    try {
        val currentTime = NetworkTimeHelper.getCurrentTimestamp()

        // Both null and zero or negative values go to the invalid-data branch, so later lines can
        // treat timestampExp as a positive number.
        if (timestampExp != null && timestampExp > 0) {
            // The timestamp is in seconds, but Date expects milliseconds; for example, 1700000000
            // becomes 1700000000000.
            val date = Date(timestampExp * 1000)
            val sdf = SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.getDefault())
            val formattedDate = sdf.format(date)

            // Depuração dos timestamps
            NetworkTimeHelper.debugTimestamps(timestampExp, currentTime)

            // Equality counts as expired, so the renewal button appears at the exact expiry
            // second.
            val isExpired = currentTime >= timestampExp

            // View properties may only be changed on the main thread, so the whole UI update is
            // wrapped here.
            withContext(Dispatchers.Main) {
                if (isExpired) {
                    txtVencimento.text = "Vencimento: $formattedDate (EXPIROU)"
                    txtVencimento.setTextColor(Color.parseColor("#FF6B6B")) // Vermelho
                    txtMessage.text = "Sua assinatura expirou. Clique no botão para gerar o QR Code de renovação."
                    txtStatus.text = "Status: ASSINATURA EXPIRADA"
                    txtStatus.setTextColor(Color.parseColor("#FF6B6B"))
                    btnGerarQrCode.visibility = View.VISIBLE
                    Log.d("SubscriptionExpiredDialog", "✅ CORRETO: Assinatura EXPIRADA - Mostrando botão QR Code")
                } else {
                    val timeRemaining = NetworkTimeHelper.formatTimeDifference(timestampExp, currentTime)
                    txtVencimento.text = "Vencimento: $formattedDate ($timeRemaining restantes)"
                    txtVencimento.setTextColor(Color.parseColor("#4CAF50")) // Verde
                    // Integer division by 86400 seconds per day truncates toward zero. For
                    // example, 164160 s (1.9 days) shows as 1 day, and under a day shows as 0.
                    val diasRestantes = (timestampExp - currentTime) / 86400
                    txtMessage.text = "Sua assinatura está ativa. Expira em $diasRestantes dias."
                    txtStatus.text = "Status: ASSINATURA ATIVA"
                    txtStatus.setTextColor(Color.parseColor("#4CAF50"))
                    btnGerarQrCode.visibility = View.GONE
                    Log.d("SubscriptionExpiredDialog", "✅ CORRETO: Assinatura ATIVA - $timeRemaining restantes")
                }
            }
        } else {
            Log.e("SubscriptionExpiredDialog", "❌ Timestamp de expiração inválido: $timestampExp")
            withContext(Dispatchers.Main) {
                txtVencimento.text = "Vencimento: DADOS INVÁLIDOS"
                txtVencimento.setTextColor(Color.parseColor("#FF6B6B")) // Vermelho
                // The button stays visible even with bad data, so the user can still start a
                // renewal.
                btnGerarQrCode.visibility = View.VISIBLE
                txtMessage.text = "Dados de assinatura inválidos. Clique para verificar renovação."
                txtStatus.text = "Status: DADOS INVÁLIDOS"
                txtStatus.setTextColor(Color.parseColor("#FFA726")) // Laranja
            }
        }
    } catch (e: Exception) {
        Log.e("SubscriptionExpiredDialog", "❌ Erro ao carregar expiração: ${e.message}")

        // Fallback: verificação com o relógio local
        val currentTime = System.currentTimeMillis() / 1000
        // Dividing by 1000 turns device milliseconds into seconds to match timestampExp. A null
        // timestamp yields false here but is caught by the check below.
        val isExpired = timestampExp != null && currentTime >= timestampExp

        withContext(Dispatchers.Main) {
            if (timestampExp != null && timestampExp > 0) {
                val date = Date(timestampExp * 1000)
                val sdf = SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.getDefault())
                val formattedDate = sdf.format(date)

                if (isExpired) {
                    txtVencimento.text = "Vencimento: $formattedDate (EXPIROU - Local)"
                    txtVencimento.setTextColor(Color.parseColor("#FF6B6B"))
                    btnGerarQrCode.visibility = View.VISIBLE
                } else {
                    val timeRemaining = NetworkTimeHelper.formatTimeDifference(timestampExp, currentTime)
                    txtVencimento.text = "Vencimento: $formattedDate ($timeRemaining restantes - Local)"
                    txtVencimento.setTextColor(Color.parseColor("#4CAF50"))
                    btnGerarQrCode.visibility = View.GONE
                }
            } else {
                // Reached when the timestamp is null or non-positive after an exception. The
                // button stays visible, as it does in the invalid-data branch.
                txtVencimento.text = "Vencimento: ERRO DE VERIFICAÇÃO"
                txtVencimento.setTextColor(Color.parseColor("#FF6B6B"))
                btnGerarQrCode.visibility = View.VISIBLE
            }
        }
    }
}
