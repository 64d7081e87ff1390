package com.renbelio.turboplus.dialogs

import android.content.Intent

import com.renbelio.turboplus.activities.LoginActivity
import com.renbelio.turboplus.activities.LoginActivityUs
import com.renbelio.turboplus.utils.CacheManager

/**
 * Launch correct login activity based on type
 */
internal fun launchCorrectLogin(dialog: SubscriptionExpiredDialog, loginType: String) {
    // Seleciona a activity baseada no tipo
    val targetActivity = when (loginType) {
        "login2" -> LoginActivityUs::class.java
        "login1" -> LoginActivity::class.java
        else -> LoginActivity::class.java
    }

    // Any loginType other than "login2" opens LoginActivity. CLEAR_TASK with NEW_TASK empties the
    // back stack, so Back cannot return here.
    val intent = Intent(dialog.requireContext(), targetActivity).apply {
        flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
    }

    // Clear all cache data when navigating to login (usuário deslogado)
    CacheManager.clearCache(dialog.requireContext())
    // Preferences are cleared before login starts, so the new screen sees no saved values.
    dialog.requireContext().getSharedPreferences("UnitVPrefs", android.content.Context.MODE_PRIVATE)
        .edit()
        .clear() // Limpa todas as preferências salvas
        .apply()

    dialog.startActivity(intent)
    // Finishes the host activity after starting login.
    dialog.requireActivity().finish()
}
