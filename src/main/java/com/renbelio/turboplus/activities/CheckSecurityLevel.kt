/*
 * Logs a warning tagged LoginActivity whenever SecurityChecker reports a level of one or lower.
 */
package com.renbelio.turboplus.activities

import android.util.Log
import com.renbelio.turboplus.data.SecurityChecker

internal fun MainActivity.checkSecurityLevel() {
    val level = SecurityChecker.getSecurityLevel()
    if (level <= 1) {
        Log.w("LoginActivity", "Low security level: $level")
    }
}
