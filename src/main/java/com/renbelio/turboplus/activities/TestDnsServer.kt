/*
 * Tries one DNS URL. If the login works and this test is the first to claim the shared flag, it
 * records the URL, loads that server's config, and finishes on the main thread through
 * completeLogin. completeLogin then cancels the scope that all the tests share.
 */
package com.renbelio.turboplus.activities

import java.util.concurrent.atomic.AtomicBoolean
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Testa um servidor DNS específico
 */
internal suspend fun LoginActivity.testDnsServer(
    index: Int,
    dnsList: List<String>,
    dnsUrl: String,
    user: String,
    pass: String,
    loginSuccessful: AtomicBoolean,
    selectedDnsUrl: Ref.ObjectRef<String?>,
    scope: CoroutineScope
) {
    updateAdditionalMessage("Testando servidor ${index + 1}/${dnsList.size}")

    val success = tryLoginWithDns(dnsUrl, user, pass)

    // compareAndSet lets exactly one successful test through. Any later success finds the flag
    // already true and does nothing.
    if (success && loginSuccessful.compareAndSet(false, true)) {
        // Primeiro sucesso! Capturar a URL do DNS bem-sucedido
        selectedDnsUrl.element = dnsUrl
        
        updateAdditionalMessage("Carregando configuração do servidor...")
        
        // Buscar configuração após login bem-sucedido
        fetchDnsConfig(dnsUrl)

        withContext(Dispatchers.Main) {
            completeLogin(scope)
        }
    }
}
