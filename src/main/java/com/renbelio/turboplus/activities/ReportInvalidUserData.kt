/*
 * Shows a fixed invalid-user-data message, then runs the completion callback.
 */
package com.renbelio.turboplus.activities

internal fun MainActivity.reportInvalidUserData(onComplete: () -> Unit) {
    showError("Dados de usuário inválidos na resposta.")
    onComplete()
}
