/*
 * Fills the dialog's expiry line from a preformatted date. Expired shows EXPIROU in red; otherwise
 * it shows the remaining-time text in green.
 */
package com.renbelio.turboplus.dialogs

import android.graphics.Color

internal suspend fun updateExpirationInfo(
    isExpired: Boolean,
    dialog: SubscriptionExpiredDialog,
    formattedDate: String,
    timeDifference: String
) {
    if (isExpired) {
        dialog.txtVencimento.text = "Vencimento: $formattedDate (EXPIROU)"
        dialog.txtVencimento.setTextColor(Color.parseColor("#FF6B6B"))
    } else {
        dialog.txtVencimento.text = "Vencimento: $formattedDate ($timeDifference restantes)"
        dialog.txtVencimento.setTextColor(Color.parseColor("#4CAF50"))
    }
}
