/*
 * Handles a reconnect that finds the subscription still expired: a toast for manual checks only, a
 * reset reload button and a false result.
 */
package com.renbelio.turboplus.dialogs

import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.renbelio.turboplus.models.UserInfo
import kotlinx.coroutines.launch

class ReconnectStillExpired(
	private val isAutoCheck: Boolean,
	private val dialog: SubscriptionExpiredDialog,
	private val onComplete: ((Boolean) -> Unit)?,
	private val userInfo: UserInfo,
) {
	fun run() {
		if (!isAutoCheck) {
			Toast.makeText(dialog.requireContext(),
				"Sua assinatura ainda está expirada.", Toast.LENGTH_SHORT).show()
		}
		
		// Refreshes the shown expiration from userInfo.exp_date inside the dialog's lifecycle
		// scope.
		dialog.lifecycleScope.launch {
			dialog.updateExpirationInfoInCoroutine(userInfo.exp_date)
		}
		// Reset the button in case of failure
		dialog.resetRecarregarButton()
		
		onComplete?.invoke(false)
	}
}
