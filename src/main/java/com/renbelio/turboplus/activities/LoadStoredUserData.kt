/*
 * Reloads stored data into the view model, shows it, then signals completion.
 */
package com.renbelio.turboplus.activities

internal fun MainActivity.loadStoredUserData(onComplete: () -> Unit) {
    viewModel.loadDataFromStorage()
    displayUserInfo()
    onComplete()
}
