/*
 * Shows a raw response string as an error, then completes.
 */
package com.renbelio.turboplus.activities

internal fun MainActivity.showResponseError(responseString: String, onComplete: () -> Unit) {
    // Trimming comes first, so a value like "\"expired\"\n" becomes expired. Quotes are removed
    // only when both ends have one.
    val cleanedError = responseString.trim().removeSurrounding("\"")
    showError(cleanedError)
    onComplete()
}
