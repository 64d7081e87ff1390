/*
 * Reports a missing payment URL through the dialog's QR Code error display.
 */
package com.renbelio.turboplus.dialogs

/**
 * Handle payment URL unavailable
 */
internal fun showPaymentUrlUnavailable(dialog: SubscriptionExpiredDialog) {
    dialog.exibirErroQrCode("URL de pagamento n\u00e3o dispon\u00edvel")
}
