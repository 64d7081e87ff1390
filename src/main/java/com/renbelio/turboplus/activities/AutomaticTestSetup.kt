/*
 * Runs the automatic trial login. It asks DeviceTestManager whether this device may take the test,
 * fetches trial credentials, fills the user and password fields, records the attempt, and passes
 * the credentials to fetchDnsAndLogin. A modal stays open the whole time and its message changes
 * at each stage. Every early exit hides the modal before showing a toast or an error.
 */
package com.renbelio.turboplus.activities

import android.util.Log
import android.widget.Toast
import com.renbelio.turboplus.utils.DeviceTestManager

/**
 * Executa o teste automático:
 * 1. Verifica se o dispositivo pode fazer teste
 * 2. Obtém as credenciais de teste
 * 3. Registra a tentativa
 * 4. Faz login testando os servidores DNS
 */
internal suspend fun LoginActivity.runAutomaticTest() {
    // Mostrar loading
    showModal("Verificando permissão...", "Aguarde enquanto verificamos sua permissão para teste automático", false)
    
    // Any exception from the steps below, including the credential fetch or the registration,
    // lands in the catch. The catch closes the modal and shows the exception message.
    try {
        // Verificar se pode fazer teste
        val canTest = DeviceTestManager.canPerformTest(this)
        // A refused device stops here with a toast instead of showError, before anything is
        // fetched or registered.
        if (!canTest) {
            hideModal()
            Toast.makeText(
                this,
                "Você já fez o teste. Entre em contato com o suporte.",
                Toast.LENGTH_LONG
            ).show()
            return
        }
        
        // Obter credenciais do endpoint
        updateModalMessage("Gerando credenciais de teste...")
        val credentials = DeviceTestManager.getChatbotCredentials()
        
        // An empty map is treated as a failed fetch. A map that has keys but blank values is
        // caught by the username and password check below.
        if (credentials.isEmpty()) {
            hideModal()
            showError("Falha ao obter credenciais do teste automático. Tente novamente.")
            return
        }
        
        // Missing keys become empty strings. For example, a map without "bot_type" still registers
        // with botType "".
        val login = credentials["username"] ?: ""
        val password = credentials["password"] ?: ""
        val dnsUtilizado = credentials["dns_utilizado"] ?: ""
        val payUrl = credentials["payUrl"] ?: ""
        val botType = credentials["bot_type"] ?: ""
        
        // Only username and password are required. The DNS, payment URL and bot type may be empty.
        if (login.isEmpty() || password.isEmpty()) {
            hideModal()
            showError("Credenciais inválidas recebidas do servidor.")
            return
        }
        
        // Preencher campos
        binding.edtUser.setText(login)
        binding.edtPass.setText(password)
        
        // Registrar tentativa
        updateModalMessage("Registrando teste automático...")
        val registered = DeviceTestManager.registerTest(
            context = this,
            username = login,
            password = password,
            dnsUtilizado = dnsUtilizado,
            payUrl = payUrl,
            botType = botType
        )
        
        // A failed registration only logs a warning and the login still goes ahead.
        if (!registered) {
            // Aviso mas não bloquear
            Log.w("LoginActivity", "Falha ao registrar teste, mas continuando...")
        }
        
        // The modal is left open here, so the login step that follows keeps showing it.
        updateModalMessage("Autenticando teste automático...")
        
        // Fazer login automático
        fetchDnsAndLogin(login, password)
        
    } catch (e: Exception) {
        e.printStackTrace()
        hideModal()
        showError("Erro ao gerar teste automático: ${e.message}")
    }
}
