/*
 * Handles a failed reconnect. Only manual attempts show the error toast, but both kinds reset the
 * reload button and report false.
 */
package com.renbelio.turboplus.dialogs

import android.widget.Toast

internal suspend fun reportReconnectError(
    isAutoCheck: Boolean,
    dialog: SubscriptionExpiredDialog,
    e: Exception,
    onComplete: ((Boolean) -> Unit)?
) {
    if (!isAutoCheck) {
        Toast.makeText(dialog.requireContext(), "Erro ao tentar reconectar: ${e.message}", Toast.LENGTH_SHORT).show()
    }
    dialog.resetRecarregarButton()
    onComplete?.invoke(false)
}
