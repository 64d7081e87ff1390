package com.renbelio.turboplus.dialogs

/**
 * Handle exception during QR Code generation
 */
internal fun showQrCodeException(dialog: SubscriptionExpiredDialog, e: Exception) {
    // An exception without a message is shown as "Erro: null".
    dialog.exibirErroQrCode("Erro: ${e.message}")
}
