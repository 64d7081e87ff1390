/*
 * Shows a fixed missing-login-data message, then runs the completion callback.
 */
package com.renbelio.turboplus.activities

internal fun MainActivity.reportMissingLoginData(onComplete: () -> Unit) {
    showError("Dados de login não encontrados.")
    onComplete()
}
