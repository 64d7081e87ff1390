/*
 * Shows a generated QR Code bitmap in the dialog's image view, replaces the message with scan
 * instructions and confirms with a toast; a null bitmap instead logs an error and goes to the
 * dialog's shared QR Code error display.
 */
package com.renbelio.turboplus.dialogs

import android.graphics.Bitmap
import android.view.View
import android.widget.Toast

/**
 * Show the QR Code bitmap in the image view
 */
internal fun showQrCodeFromBitmap(dialog: SubscriptionExpiredDialog, qrBitmap: Bitmap?) {
    if (qrBitmap != null) {
        dialog.imgQrCode.visibility = View.VISIBLE
        // Removes any tint, so the QR pixels keep their own colors.
        dialog.imgQrCode.clearColorFilter()
        dialog.imgQrCode.setImageBitmap(qrBitmap)
        dialog.imgQrCode.setBackgroundColor(android.graphics.Color.TRANSPARENT)
        dialog.imgQrCode.invalidate()

        // Atualiza o texto de mensagem para instruir o usuário
        dialog.txtMessage.text = "Escaneie o QR Code para realizar o pagamento"

        Toast.makeText(dialog.requireContext(), "QR Code gerado com sucesso!", Toast.LENGTH_SHORT).show()
        android.util.Log.d("SubscriptionExpiredDialog", "QR Code exibido no ImageView")
    } else {
        android.util.Log.e("SubscriptionExpiredDialog", "Falha ao gerar QR Code - bitmap \u00e9 nulo")
        dialog.exibirErroQrCode("Erro ao gerar QR Code")
    }
}
