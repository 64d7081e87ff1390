/*
 * Forwards to the dialog's navegarParaLoginPadrao and adds no logic of its own.
 */
package com.renbelio.turboplus.dialogs

/**
 * Navigate to default login
 */
internal fun navigateToDefaultLogin(dialog: SubscriptionExpiredDialog) {
    dialog.navegarParaLoginPadrao()
}
