/*
 * Reports the error field of a QR Code response; if the response or its error is null, the message
 * shows the text null.
 */
package com.renbelio.turboplus.dialogs

import com.renbelio.turboplus.models.QrCodeResponse

/**
 * Handle API error in response
 */
internal fun showQrCodeApiError(dialog: SubscriptionExpiredDialog, response: QrCodeResponse?) {
    dialog.exibirErroQrCode("Erro na API: ${response?.error}")
}
