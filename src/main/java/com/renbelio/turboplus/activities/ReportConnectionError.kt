/*
 * Shows a fixed connection error message, then runs the completion callback.
 */
package com.renbelio.turboplus.activities

internal fun MainActivity.reportConnectionError(onComplete: () -> Unit) {
    showError("Erro de conexão. Verifique sua internet.")
    onComplete()
}
