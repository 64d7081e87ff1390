/*
 * Reads the saved server address and login from private preferences, and normalizes the address to
 * end in a slash so that paths can be appended.
 */
package com.renbelio.turboplus.utils

import android.content.Context
import android.content.SharedPreferences

class CredentialsManager(context: Context) {

    private val sp: SharedPreferences = context.getSharedPreferences(Constants.PREFS_NAME, Context.MODE_PRIVATE)

    fun getBaseUrl(): String? {
        val url = sp.getString(Constants.KEY_BASE_URL, null)
        // For example, "host" becomes "host/", "host/" is returned unchanged, and null stays null.
        return url?.let { if (it.endsWith("/")) it else "$it/" }
    }

    fun getUsername(): String? {
        return sp.getString(Constants.KEY_USERNAME, null)
    }

    fun getPassword(): String? {
        return sp.getString(Constants.KEY_PASSWORD, null)
    }

    fun areCredentialsAvailable(): Boolean {
        val baseUrl = getBaseUrl()
        val username = getUsername()
        val password = getPassword()
        // True only when all three keys are stored and the username and password are not blank.
        return !baseUrl.isNullOrBlank() && !username.isNullOrBlank() && !password.isNullOrBlank()
    }
}
