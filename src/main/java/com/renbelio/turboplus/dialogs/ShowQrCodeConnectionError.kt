/*
 * Reports a failed QR Code request, showing the Retrofit HTTP status code (for example 500) in the
 * message.
 */
package com.renbelio.turboplus.dialogs

import com.renbelio.turboplus.models.QrCodeResponse

import retrofit2.Response

/**
 * Handle connection failure
 */
internal fun showQrCodeConnectionError(dialog: SubscriptionExpiredDialog, response: Response<QrCodeResponse>) {
    dialog.exibirErroQrCode("Erro de conex\u00e3o: ${response.code()}")
}
