/*
 * Puts the dialog into the invalid-data state: orange status text, QR image hidden, QR button
 * shown so the user can still start a renewal.
 */
package com.renbelio.turboplus.dialogs

import android.graphics.Color
import android.view.View

internal class InvalidDataStatusUpdate(
    private val dialog: SubscriptionExpiredDialog
) {
    fun update() {
        dialog.txtMessage.text = "Dados de assinatura inválidos. Clique para verificar renovação."
        dialog.txtStatus.text = "Status: DADOS INVÁLIDOS"
        dialog.txtStatus.setTextColor(Color.parseColor("#FFA726"))
        dialog.imgQrCode.visibility = View.GONE
        dialog.btnGerarQrCode.visibility = View.VISIBLE
    }
}
