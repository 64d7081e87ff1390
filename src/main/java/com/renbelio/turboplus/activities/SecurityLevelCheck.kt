package com.renbelio.turboplus.activities

import android.util.Log
import com.renbelio.turboplus.data.SecurityChecker

// Verificação do nível de segurança em background
internal fun checkSecurityLevelInBackground() {
    try {
        val level = SecurityChecker.getSecurityLevel()
        // Levels of 1 or below are only logged as a warning, and login is never blocked here.
        if (level <= 1) {
            Log.w("LoginActivity", "Low security level: $level")
        }
    } catch (e: Exception) {
        // Nunca deixar exceções de verificação quebrarem o app
        Log.e("LoginActivity", "Error in security check", e)
    }
}
