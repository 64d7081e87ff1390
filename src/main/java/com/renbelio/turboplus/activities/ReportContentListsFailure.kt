/*
 * Shows a fixed content-list load failure message, then runs the completion callback.
 */
package com.renbelio.turboplus.activities

internal fun MainActivity.reportContentListsFailure(onComplete: () -> Unit) {
    showError("Falha ao carregar listas de conteúdo.")
    onComplete()
}
