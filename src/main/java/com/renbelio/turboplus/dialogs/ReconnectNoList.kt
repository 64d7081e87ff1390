/*
 * Handles a check that found no list yet: it shows a toast only on manual checks, calls
 * resetRecarregarButton on the dialog, then passes false to onComplete.
 */
package com.renbelio.turboplus.dialogs

import android.widget.Toast

class ReconnectNoList(
	private val isAutoCheck: Boolean,
	private val dialog: SubscriptionExpiredDialog,
	private val onComplete: ((Boolean) -> Unit)?,
) {
	fun run() {
		// Toast only for manual checks.
		if (!isAutoCheck) {
			Toast.makeText(dialog.requireContext(), "Sua lista ainda não está disponível.", Toast.LENGTH_SHORT).show()
		}
		// Reset the button in case of failure
		dialog.resetRecarregarButton()
		
		// Reports failure; the dialog stays open.
		onComplete?.invoke(false)
	}
}
