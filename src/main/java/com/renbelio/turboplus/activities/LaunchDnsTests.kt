/*
 * Starts one child coroutine per DNS URL so the servers are tried at the same time. All children
 * share one AtomicBoolean and one ObjectRef, which the winning test writes. Each child receives
 * the receiver scope itself, so the first successful login can cancel the whole group.
 */
package com.renbelio.turboplus.activities

import java.util.concurrent.atomic.AtomicBoolean
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Inicia os testes de DNS em paralelo
 */
internal fun CoroutineScope.launchDnsTests(
    dnsList: List<String>,
    loginSuccessful: AtomicBoolean,
    activity: LoginActivity,
    user: String,
    pass: String,
    selectedDnsUrl: Ref.ObjectRef<String?>
) {
    // The flag is read as each URL is reached, so no test starts once a login has already
    // succeeded.
    dnsList.forEachIndexed { index, dnsUrl ->
        if (!loginSuccessful.get()) {
            launch {
                activity.testDnsServer(
                    index = index,
                    dnsList = dnsList,
                    dnsUrl = dnsUrl,
                    user = user,
                    pass = pass,
                    loginSuccessful = loginSuccessful,
                    selectedDnsUrl = selectedDnsUrl,
                    // Escopo externo, cancelado quando o primeiro login tem sucesso
                    scope = this@launchDnsTests
                )
            }
        }
    }
}
