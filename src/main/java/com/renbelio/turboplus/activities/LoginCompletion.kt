package com.renbelio.turboplus.activities

import com.renbelio.turboplus.models.UserInfo
import com.renbelio.turboplus.network.ApiService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay

// ==================== EXTENSÕES DE MÉTODOS DE LOGIN ====================

/**
 * Completa o processo de login com sucesso
 */
internal suspend fun LoginActivity.completeLogin(scope: CoroutineScope) {
    updateModalMessage("Login realizado com sucesso!")
    updateAdditionalMessage("Redirecionando para a aplicação...")

    // Breve delay para mostrar sucesso
    delay(1000)
    
    // This must run before scope.cancel(): the calling coroutine is launched in that scope, so
    // cancelling first would skip navigation.
    navigateToMain()
    // Cancelar outras corrotinas
    scope.cancel()
}

/**
 * Carrega e salva o conteúdo após um login válido; o trabalho fica em tryLoginWithDnsCoroutine.
 */
internal suspend fun completeLogin(
    activity: LoginActivity,
    api: ApiService,
    user: String,
    pass: String,
    userInfo: UserInfo,
    dnsUrl: String
): Boolean = activity.tryLoginWithDnsCoroutine(api, user, pass, userInfo, dnsUrl)
