package com.renbelio.turboplus.dialogs

/**
 * Reset generate QR Code button state
 */
internal fun resetGerarQrCodeButton(dialog: SubscriptionExpiredDialog) {
    // Enables the button again so another QR Code can be requested.
    dialog.btnGerarQrCode.isEnabled = true
    dialog.btnGerarQrCode.text = "Clique para Renovar"
}
