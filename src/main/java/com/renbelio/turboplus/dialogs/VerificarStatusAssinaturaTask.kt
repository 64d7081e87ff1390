/*
 * Works out which status the subscription dialog shows and applies it on the main thread. It reads
 * the current time, then shows the expired or active view when the expiry timestamp is positive,
 * or the invalid-data view when it is null or not positive. If anything in that path throws, it
 * shows the error view instead.
 */
package com.renbelio.turboplus.dialogs

import android.util.Log
import com.renbelio.turboplus.utils.NetworkTimeHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class VerificarStatusAssinaturaTask(
    private val timestampExp: Long?,
    private val dialog: SubscriptionExpiredDialog
) {
    suspend fun run() {
        val ts = timestampExp
        try {
            val currentTime = NetworkTimeHelper.getCurrentTimestamp()
            if (ts != null) {
                NetworkTimeHelper.debugTimestamps(ts, currentTime)
            }
            if (ts != null && ts > 0) {
                // Expiry is inclusive: a current time equal to ts already counts as expired.
                val isExpired = currentTime >= ts
                Log.d("SubscriptionExpiredDialog", "🔍 Resultado validação: isExpired = $isExpired")

                withContext(Dispatchers.Main) {
                    SubscriptionExpiredStatusUpdate(isExpired, dialog, ts, currentTime).update()
                }
            } else {
                Log.d("SubscriptionExpiredDialog", "❌ TIMESTAMP INVÁLIDO - Mostrando botão QR Code")
                withContext(Dispatchers.Main) { InvalidDataStatusUpdate(dialog).update() }
            }
        } catch (e: Exception) {
            Log.e("SubscriptionExpiredDialog", "❌ Erro ao verificar status: ${e.message}")
            // Fall back to the device clock
            val currentTime = System.currentTimeMillis() / 1000
            val isExpired = ts != null && currentTime >= ts
            withContext(Dispatchers.Main) { ErrorStatusUpdate(isExpired, dialog).update() }
        }
    }
}
