/*
 * Shows the result of a completed expiry check on the dialog's views. An expired subscription gets
 * a red status and the QR button. An active one gets a green status, the whole days left, and both
 * QR views hidden.
 */
package com.renbelio.turboplus.dialogs

import android.graphics.Color
import android.util.Log
import android.view.View

internal class SubscriptionExpiredStatusUpdate(
    private val isExpired: Boolean,
    private val dialog: SubscriptionExpiredDialog,
    private val timestampExp: Long,
    private val currentTime: Long
) {
    fun update() {
        // Each branch sets text, colour and both QR visibilities, so the result does not depend on
        // what an earlier update left on the views.
        if (isExpired) {
            Log.d("SubscriptionExpiredDialog", "✅ ASSINATURA EXPIRADA - Mostrando botão QR Code")
            dialog.txtMessage.text = "Sua assinatura expirou. Clique no botão para gerar o QR Code de renovação."
            dialog.txtStatus.text = "Status: ASSINATURA EXPIRADA"
            dialog.txtStatus.setTextColor(Color.parseColor("#FF6B6B"))
            dialog.imgQrCode.visibility = View.GONE
            dialog.btnGerarQrCode.visibility = View.VISIBLE
        } else {
            Log.d("SubscriptionExpiredDialog", "❌ ASSINATURA ATIVA - Escondendo botão QR Code")
            // Timestamps are in seconds; 86400 seconds per day
            val diasRestantes = (timestampExp - currentTime) / 86400
            dialog.txtMessage.text = "Sua assinatura está ativa. Expira em $diasRestantes dias."
            dialog.txtStatus.text = "Status: ASSINATURA ATIVA"
            dialog.txtStatus.setTextColor(Color.parseColor("#4CAF50"))
            dialog.imgQrCode.visibility = View.GONE
            dialog.btnGerarQrCode.visibility = View.GONE
        }
    }
}
