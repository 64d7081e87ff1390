/*
 * Handles a successful reconnect: a toast for manual checks only, a cleared auto-check limit, a
 * true result and then a dismissed dialog.
 */
package com.renbelio.turboplus.dialogs

import android.widget.Toast

class ReconnectSuccess(
	private val isAutoCheck: Boolean,
	private val dialog: SubscriptionExpiredDialog,
	private val onComplete: ((Boolean) -> Unit)?,
) {
	fun run() {
		if (!isAutoCheck) {
			Toast.makeText(dialog.requireContext(), "Conexão restaurada!", Toast.LENGTH_SHORT).show()
		}

		// Reset counter on successful reconnection
		dialog.resetarLimite()

		onComplete?.invoke(true)
		dialog.dismiss()
	}
}
