package com.renbelio.turboplus.dialogs

/**
 * Navigate to default login
 */
internal fun navigateToDefaultLogin3(dialog: SubscriptionExpiredDialog) {
    // Identical to the other navigateToDefaultLogin variants; all delegate to
    // navegarParaLoginPadrao.
    dialog.navegarParaLoginPadrao()
}
