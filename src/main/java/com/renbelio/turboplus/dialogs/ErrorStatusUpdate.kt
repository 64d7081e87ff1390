/*
 * Fills the dialog's texts for the case where the status check threw, choosing the wording by
 * whether the device-clock fallback judged the subscription expired; both cases hide the QR image
 * and show the QR button.
 */
package com.renbelio.turboplus.dialogs

import android.view.View

internal class ErrorStatusUpdate(
    private val isExpired: Boolean,
    private val dialog: SubscriptionExpiredDialog
) {
    fun update() {
        // Text colour is not set here, so txtStatus keeps whatever colour an earlier update gave
        // it.
        if (isExpired) {
            dialog.txtMessage.text = "Sua assinatura parece estar expirada. Clique para verificar."
            dialog.txtStatus.text = "Status: POSSIVELMENTE EXPIRADA"
            dialog.btnGerarQrCode.visibility = View.VISIBLE
        } else {
            dialog.txtMessage.text = "Erro ao verificar status. Clique para tentar renovação."
            dialog.txtStatus.text = "Status: ERRO DE VERIFICAÇÃO"
            dialog.btnGerarQrCode.visibility = View.VISIBLE
        }
        dialog.imgQrCode.visibility = View.GONE
    }
}
