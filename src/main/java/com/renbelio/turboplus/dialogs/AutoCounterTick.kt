/*
 * Counts down once a second on the dialog's handler, reposting itself while the shared seconds
 * counter is positive. At zero it counts one check and calls tentarReconectar, and two seconds
 * after a failed result it restarts the countdown or, at the limit, calls exibirLimiteAtingido.
 */
package com.renbelio.turboplus.dialogs

import android.os.Handler
import android.os.Looper
import kotlin.jvm.internal.Ref

class AutoCounterTick(
    private val secondsRemaining: Ref.IntRef,
    private val dialog: SubscriptionExpiredDialog,
) : Runnable {
	override fun run() {
		if (secondsRemaining.element > 0) {
			// For 125 seconds left this shows 2:05.
			val minutes: Int = secondsRemaining.element / 60
			val seconds: Int = secondsRemaining.element % 60
			dialog.txtContador.text =
				"Verificação ${dialog.autoCheckCounter + 1}/${dialog.maxAutoChecks} em: $minutes:${String.format("%02d", seconds)}"
			secondsRemaining.element--
			dialog.countdownHandler?.postDelayed(this, 1000)
		} else {
			dialog.txtContador.text =
				"Verificando... (${dialog.autoCheckCounter + 1}/${dialog.maxAutoChecks})"
			++dialog.autoCheckCounter
			// The counter is incremented first, so here it can equal maxAutoChecks.
			if (dialog.autoCheckCounter <= dialog.maxAutoChecks) {
				dialog.tentarReconectar(true) { success ->
					Handler(Looper.getMainLooper()).postDelayed({
						if (dialog.autoCheckCounter < dialog.maxAutoChecks && !success) {
							dialog.startAutoCounter()
						} else if (dialog.autoCheckCounter >= dialog.maxAutoChecks) {
							dialog.exibirLimiteAtingido()
						}
					}, 2_000)
				}
			} else {
				dialog.exibirLimiteAtingido()
			}
		}
	}
}
