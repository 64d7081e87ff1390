/*
 * Runs the login screen. It first checks the panel address and closes at once if the check fails.
 * It then asks DeviceDataRecovery whether stored device data can go straight to MainActivity, and
 * otherwise wires the manual and automatic login buttons. A manual login fetches a server list
 * from the panel and tries every distinct entry at the same time with tryLoginWithDns; only the
 * first success saves the server config and opens MainActivity. A progress modal covers each
 * attempt and disables both buttons, and its Cancel button and Back both cancel whatever job
 * loginJob holds.
 */
package com.renbelio.turboplus.activities

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.lifecycleScope
import com.google.gson.Gson
import com.renbelio.turboplus.R
import com.renbelio.turboplus.data.SecurityChecker
import com.renbelio.turboplus.databinding.ActivityLoginBinding
import com.renbelio.turboplus.models.UserApiResponse
import com.renbelio.turboplus.network.RetrofitClient
import com.renbelio.turboplus.utils.DeviceDataRecovery
import com.renbelio.turboplus.utils.DeviceTestManager
import com.renbelio.turboplus.utils.DnsChecker
import com.renbelio.turboplus.utils.EndpointUrlVerifier
import com.renbelio.turboplus.utils.UrlManager
import java.util.Date
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.supervisorScope
import kotlinx.coroutines.withContext

class LoginActivity : AppCompatActivity() {

    lateinit var binding: ActivityLoginBinding
    /**
     * Read once when the activity is constructed. onCreate verifies this value, and both the
     * server-list request and the per-server config request go to it.
     */
    private val panelBaseUrl = UrlManager.getPanelBaseUrl()

    // Modal elements
    private lateinit var modalProgressContainer: View
    private lateinit var modalProgressBar: View
    private lateinit var modalStatusMessage: TextView
    private lateinit var modalAdditionalMessage: TextView
    private lateinit var btnCancelModal: Button

    // Login (manual ou teste automático) em andamento; Cancelar/Voltar param só ele
    private var loginJob: Job? = null

    // Os DNS são testados juntos: só o primeiro aceito salva as listas (tryLoginWithDnsCoroutine)
    internal val loginSaved = AtomicBoolean(false)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        
        // Verifica a URL do painel ANTES de mostrar qualquer coisa
        if (!EndpointUrlVerifier.isExpectedUrl(panelBaseUrl)) {
            // Returning here skips setContentView and initModal, so the activity closes without
            // ever showing its layout.
            finish()
            return
        }
        
        // Esconde ActionBar
        supportActionBar?.hide()
        
        // Configuração de tela cheia
        setupFullscreenMode()
        
        binding = ActivityLoginBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Mantém a tela ligada durante a operação
        window.addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        // Inicializar modal
        initModal()

        // Verifica e recupera dados automaticamente se necessário
        lifecycleScope.launch {
            // Recovery runs in lifecycleScope on the main thread after the layout and modal exist.
            // The buttons get no click listeners until setupUI runs, which happens only once the
            // recovery result is known.
            val sharedPref = getSharedPreferences("UnitVPrefs", Context.MODE_PRIVATE)
            
            // Verifica e recupera dados automaticamente
            val recoveryResult = DeviceDataRecovery.checkAndRecoverDeviceData(this@LoginActivity, sharedPref)
            
            // Decide o que fazer baseado no resultado
            when (recoveryResult) {
                DeviceDataRecovery.RecoveryResult.ALREADY_LOGGED_IN -> {
                    Log.d("LoginActivity", "Já possui dados de login - continuando normalmente")
                    setupUI() // Continua com a tela de login normal
                }
                // Only this branch skips setupUI: navigateToMain finishes the activity, so the
                // buttons are never wired.
                DeviceDataRecovery.RecoveryResult.RECOVERED_SUCCESS -> {
                    Log.d("LoginActivity", "Dados recuperados automaticamente, navegando para Main...")
                    navigateToMain() // Navega para MainActivity
                    return@launch
                }
                DeviceDataRecovery.RecoveryResult.NO_DATA_FOUND -> {
                    Log.d("LoginActivity", "Nenhum dado encontrado para este dispositivo")
                    setupUI() // Mostra tela de login normal
                }
                DeviceDataRecovery.RecoveryResult.ERROR -> {
                    Log.d("LoginActivity", "Erro ao recuperar dados")
                    setupUI() // Mostra tela de login normal
                }
            }
        }
    }

    /**
     * Lets content draw behind the system bars and hides them. With this behaviour a swipe shows
     * the bars only briefly.
     */
    private fun setupFullscreenMode() {
        // Configura tela cheia
        WindowCompat.setDecorFitsSystemWindows(window, false)
        val controller = WindowCompat.getInsetsController(window, window.decorView)
        controller.hide(WindowInsetsCompat.Type.systemBars())
        controller.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        
        // Para versões anteriores ao Android 11 (API 30), usa configuração antiga
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            // Below API 30 the legacy systemUiVisibility flags are set as well, so the immersive
            // sticky mode also applies on those versions.
            @Suppress("DEPRECATION")
            window.decorView.systemUiVisibility = (android.view.View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    or android.view.View.SYSTEM_UI_FLAG_FULLSCREEN
                    or android.view.View.SYSTEM_UI_FLAG_HIDE_NAVIGATION)
        }
        
        // Remove a barra de status
        window.setFlags(
            android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN,
            android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
    }
    
    /**
     * Called only from the recovery coroutine, when the result is anything other than
     * RECOVERED_SUCCESS.
     */
    private fun setupUI() {
        // 🔹 Mostra ID do dispositivo
        val deviceId = DeviceTestManager.getDeviceId(this)
        binding.txtDeviceId.text = "ID: $deviceId"
        
        // 🔹 Login manual
        binding.btnEntrar.setOnClickListener {
            
            // VERIFICAÇÃO DE SEGURANÇA - Rápida
            if (!SecurityChecker.quickCheck()) {
                // The check runs on every tap, before the fields are read, so a failing check
                // starts no network work.
                Toast.makeText(this, "Verificação de segurança falhou", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }

            // Both fields are trimmed, so a password made only of spaces counts as empty, and
            // spaces around a real password are never sent.
            val user = binding.edtUser.text.toString().trim()
            val pass = binding.edtPass.text.toString().trim()

            if (user.isEmpty() || pass.isEmpty()) {
                Toast.makeText(this, "Preencha usuário e senha", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }

            // fetchDnsAndLogin shows the modal synchronously before it launches, so the buttons
            // are disabled before a second tap can start a parallel attempt.
            fetchDnsAndLogin(user, pass)
        }
        
        // 🔹 Teste automático
        binding.btnTesteAutomatico.setOnClickListener {
            // Verifica segurança antes de executar teste
            if (!SecurityChecker.quickCheck()) {
                Toast.makeText(this, "Verificação de segurança falhou", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            
            // Kept in loginJob so the modal Cancel button and Back cancel the automatic test the
            // same way they cancel a manual login.
            loginJob = lifecycleScope.launch {
                DeviceTestManager.runAutomaticTest(this@LoginActivity)
            }
        }
        
        // Verifica segurança em background (não bloqueia)
        checkSecurityBackground()
    }
    
    
    /**
     * Verifica segurança em background sem bloquear UI
     */
    private fun checkSecurityBackground() {
        // Runs on the IO dispatcher and is not stored in loginJob, so Cancel and Back never stop
        // it. lifecycleScope cancels it when the activity is destroyed.
        lifecycleScope.launch(Dispatchers.IO) {
            checkSecurityLevelInBackground()
        }
    }

    /**
     * Inicializa o modal
     */
    private fun initModal() {
        // Must run before any showModal or hideModal call, because those touch these lateinit
        // views. onCreate calls it before recovery starts.
        modalProgressContainer = findViewById(R.id.modalProgressContainer)
        modalProgressBar = findViewById(R.id.modalProgressBar)
        modalStatusMessage = findViewById(R.id.modalStatusMessage)
        modalAdditionalMessage = findViewById(R.id.modalAdditionalMessage)
        btnCancelModal = findViewById(R.id.btnCancelModal)

        // Configura o botão de cancelar
        btnCancelModal.setOnClickListener {
            // hideModal re-enables the buttons. When no login has succeeded, the cancelled job's
            // finally block calls hideModal again, which leaves the same state.
            hideModal()
            // Cancela o login em andamento
            loginJob?.cancel()
            showError("Operação cancelada pelo usuário")
        }

        // Inicialmente esconde o modal
        hideModal()
    }

    /**
     * Mostra o modal
     */
    fun showModal(message: String, additionalMessage: String? = null, showCancelButton: Boolean = true) {
        // runOnUiThread runs the block at once on the main thread and posts it from any other
        // thread, so this can be called from any dispatcher.
        runOnUiThread {
            modalStatusMessage.text = message
            
            // A null extra text hides the second line, so text left from an earlier call does not
            // stay visible.
            if (additionalMessage != null) {
                modalAdditionalMessage.text = additionalMessage
                modalAdditionalMessage.visibility = View.VISIBLE
            } else {
                modalAdditionalMessage.visibility = View.GONE
            }
            
            btnCancelModal.visibility = if (showCancelButton) View.VISIBLE else View.GONE
            modalProgressContainer.visibility = View.VISIBLE
            
            // Desabilita os botões durante o processamento
            binding.btnEntrar.isEnabled = false
            binding.btnTesteAutomatico.isEnabled = false
        }
    }

    /**
     * Esconde o modal
     */
    fun hideModal() {
        // Hides only the container. The texts keep their old values until the next showModal
        // overwrites them.
        runOnUiThread {
            modalProgressContainer.visibility = View.GONE
            
            // Reabilita os botões
            binding.btnEntrar.isEnabled = true
            binding.btnTesteAutomatico.isEnabled = true
        }
    }

    /**
     * Atualiza a mensagem do modal
     */
    fun updateModalMessage(message: String) {
        // Leaves the extra-text line's visibility unchanged, unlike updateAdditionalMessage, which
        // always makes that line visible.
        runOnUiThread {
            modalStatusMessage.text = message
        }
    }

    /**
     * Atualiza a mensagem adicional do modal
     */
    fun updateAdditionalMessage(message: String) {
        runOnUiThread {
            modalAdditionalMessage.text = message
            modalAdditionalMessage.visibility = View.VISIBLE
        }
    }

    /**
     * Mostra ou esconde o botão de cancelar
     */
    private fun showCancelButton(show: Boolean) {
        runOnUiThread {
            btnCancelModal.visibility = if (show) View.VISIBLE else View.GONE
        }
    }

    /**
     * Busca a lista de DNS da API unificada
     */
    private suspend fun fetchDnsList(): List<String> {
        // Every failure returns an empty list: a non-2xx status, a null or empty body, or any
        // thrown exception. A coroutine cancellation is caught here the same way.
        return try {
            // Usa a API unificada
            val service = RetrofitClient.getDnsApi(panelBaseUrl)
            val response = service.getRenbeLio()

            if (response.isSuccessful && !response.body().isNullOrEmpty()) {
                val dnsList = response.body()!!
                Log.d("LoginActivity", "DNS obtidos via API unificada: ${dnsList.size}")
                dnsList
            } else {
                Log.w("LoginActivity", "Falha ao buscar DNS via API unificada")
                emptyList()
            }
        } catch (e: Exception) {
            Log.e("LoginActivity", "Erro ao buscar DNS: ${e.message}")
            emptyList()
        }
    }

    /**
     * Busca a configuração do DNS e a salva nas preferências
     */
    suspend fun fetchDnsConfig(dnsUrl: String) {
        try {
            Log.d("LoginActivity", "📡 Buscando configuração do DNS: $dnsUrl")
            // The request always goes to the panel address. The chosen server URL is passed as a
            // parameter, not used as the base URL.
            val service = RetrofitClient.getApiForUrl(panelBaseUrl)
            val response = service.getDnsConfig(dnsUrl = dnsUrl)
            
            if (response.isSuccessful) {
                // string() reads the whole body once, and that one string is both logged and
                // saved.
                val content = response.body()?.string()
                Log.d("LoginActivity", "✅ Resposta da configuração DNS: $content")
                
                // Salva a configuração recebida para uso futuro
                if (content != null) {
                    val sharedPref = getSharedPreferences("UnitVPrefs", Context.MODE_PRIVATE)
                    // Nothing is saved when the request fails or throws, but the caller still goes
                    // on to MainActivity. A config failure therefore never blocks a successful
                    // login.
                    DnsChecker.saveDnsConfigFromResponse(sharedPref, content)
                    Log.d("LoginActivity", "💾 Configuração DNS salva para: $dnsUrl")
                }
            } else {
                Log.w("LoginActivity", "⚠️ Falha ao buscar configuração DNS: ${response.code()}")
            }
        } catch (e: Exception) {
            Log.e("LoginActivity", "❌ Erro ao buscar configuração DNS: ${e.message}")
        }
    }

    /**
     * Busca DNS dinâmicos e tenta login
     */
    fun fetchDnsAndLogin(user: String, pass: String) {

        showModal("Buscando servidores DNS...", "Isso pode levar alguns segundos")

        loginJob = lifecycleScope.launch {
            // Variável para controlar se o login foi bem-sucedido e o modal não deve ser fechado prematuramente.
            val loginSuccessStartedActivity = AtomicBoolean(false)
            // DNS com o qual o login foi concluído
            var successfulDnsUrl: String? = null
            // Reset at the start of each attempt, before any server is tried, so a flag left by an
            // earlier attempt cannot count for this one.
            loginSaved.set(false)

            try {
                // 1. Buscar DNS
                updateModalMessage("Conectando ao servidor...")
                val dnsList = fetchDnsList()
                // fetchDnsList turns a cancellation into an empty list. This call rethrows the
                // cancellation when the job was cancelled during the fetch, so the empty-list
                // error is not shown and only the finally block runs.
                ensureActive() // cancelado durante a busca: sem mensagem de lista vazia

                if (dnsList.isEmpty()) {
                    // Lista vazia: não há DNS para tentar.
                    showError("Nenhuma DNS válida encontrada ou falha ao buscar a lista.")
                    // hideModal() será chamado no finally, se loginSuccessStartedActivity for false
                    return@launch
                }

                // 2. Testar DNS fornecidos
                updateModalMessage("Conectando aos servidores...")
                // The count shown is the raw list size. It can be larger than the number of tries,
                // because duplicates are dropped below: three entries with one repeat show 3 but
                // start 2 tries.
                updateAdditionalMessage("Testando ${dnsList.size} servidores disponíveis")

                // The supervisor scope keeps one failing child from cancelling the others. It
                // returns only after every child has finished, so the check after it sees the
                // final outcome.
                supervisorScope {
                    // The children inherit lifecycleScope's main-thread dispatcher. They
                    // interleave at suspension points, so their login requests overlap while
                    // suspended.
                    dnsList.distinct().forEach { originalDnsUrl ->
                        launch {
                            // Verificação de segurança em cada DNS
                            if (!SecurityChecker.quickCheck()) {
                                return@launch
                            }
                            // Outro DNS já concluiu o login
                            if (successfulDnsUrl != null) {
                                // This check runs only when a child starts. A child already
                                // waiting on its login request still finishes that try after
                                // another child has won.
                                return@launch
                            }

                            val urlToLoginWith = if (originalDnsUrl.startsWith("http")) originalDnsUrl else "http://$originalDnsUrl"
                            Log.d("LoginActivity", "Testando DNS FORNECIDO: $urlToLoginWith")

                            // Tenta fazer login com o DNS fornecido
                            val loginSuccess = tryLoginWithDns(urlToLoginWith, user, pass)

                            // Só o primeiro login bem-sucedido navega para a MainActivity
                            if (loginSuccess && loginSuccessStartedActivity.compareAndSet(false, true)) {
                                // compareAndSet lets exactly one child through even if two logins
                                // succeed, so fetchDnsConfig and navigateToMain run only once.
                                successfulDnsUrl = urlToLoginWith
                                // Salva a configuração do DNS para uso futuro
                                fetchDnsConfig(urlToLoginWith)
                                withContext(Dispatchers.Main) {
                                    updateModalMessage("Teste DNS OK. Redirecionando...")
                                    // The modal stays visible during the pause, because the
                                    // finally block skips hideModal once the flag is true.
                                    delay(500) // Breve pausa para o usuário ver a mensagem
                                    navigateToMain()
                                }
                            }
                        }
                    }
                }

                // Se, após todas as tentativas, o login não foi bem-sucedido, mostra o erro.
                if (!loginSuccessStartedActivity.get()) {
                    // Reached when every child finished without winning, including when the
                    // security check made all of them return early.
                    showError("Falha ao autenticar. Verifique usuário, senha ou tente mais tarde.")
                }

            } catch (e: Exception) {
                // Uma CancellationException é relançada; o bloco finally ainda será executado.
                if (e is CancellationException) {
                    // kotlinx's CancellationException is this same JVM type. This branch therefore
                    // catches coroutine cancellation and rethrows it instead of showing the
                    // connection error.
                    throw e // Relança para que a coroutine seja cancelada corretamente
                } else {
                    e.printStackTrace()
                    showError("Erro de conexão com o servidor de DNS.")
                }
            } finally {
                // Esconde o modal APENAS se o login não foi bem-sucedido.
                // Se loginSuccessStartedActivity for true, a navegação para MainActivity
                // foi iniciada e o finish() será chamado.
                if (loginSuccessStartedActivity.get() == false) {
                    // On success the modal stays up, so both buttons remain disabled while
                    // MainActivity starts and this activity finishes.
                    hideModal()
                }
            }
        }
    }

    /**
     * Tenta fazer login usando uma DNS específica
     * Retorna true apenas se o login foi bem-sucedido (statusCode 2xx E userInfo válido)
     * Retorna false em caso de falhas de rede, credenciais inválidas, ou erro na estrutura da resposta.
     */
    suspend fun tryLoginWithDns(dnsUrl: String, user: String, pass: String): Boolean {

        // Each return inside the try, including those inside the let blocks, leaves this function
        // directly with either false or the completeLogin result.
        return try {
            // VERIFICAÇÃO DE SEGURANÇA ANTES DE QUALQUER LOGIN
            if (!SecurityChecker.quickCheck()) {
                return false
            }

            val service = RetrofitClient.getApiForUrl(dnsUrl)
            val response = service.getUserInfo(username = user, password = pass)

            // Success needs all of these: a 2xx status, a body, a non-null userInfo, a status
            // equal to Active ignoring case (a null status fails), and no past expiry. Any other
            // outcome returns false.
            if (response.isSuccessful && response.body() != null) {
                val content = response.body()?.string()
                val gson = Gson()
                // Malformed JSON throws here. An empty body makes Gson return null, so reading
                // userInfo throws. Both cases end in the catch below and return false.
                val userApiResponse = gson.fromJson(content, UserApiResponse::class.java)

                // Verifica o objeto userInfo principal
                userApiResponse.userInfo?.let { userInfo ->
                    // Verifica se a conta está ativa
                    if (!"Active".equals(userInfo.status, ignoreCase = true)) {
                        // Conta não está ativa
                        return false
                    }
                    
                    // Verifica data de expiração (se existir)
                    userInfo.exp_date?.let { expDateTimestamp ->
                        val expDate = Date(expDateTimestamp * 1000)
                        // exp_date is in seconds and Date takes milliseconds, hence the factor of
                        // 1000: a value of 90 becomes 90000 ms. When exp_date is missing, this
                        // check is skipped and the account never counts as expired.
                        val currentDate = Date()
                        
                        // Se a conta expirou, retorna false
                        if (expDate.before(currentDate)) {
                            return false
                        }
                    }
                    
                    // Login bem-sucedido! Completar login
                    return coroutineScope {
                        // coroutineScope returns only after completeLogin and any coroutines
                        // launched in this scope have finished. The Boolean it yields becomes this
                        // function's result.
                        completeLogin(this@LoginActivity, service, user, pass, userInfo, dnsUrl)
                    }
                }

                // Se userInfo é nulo, a resposta é considerada inválida para este servidor.
                return false
            } else {
                // Falha HTTP ou resposta sem corpo
                return false
            }
        } catch (e: Exception) {
            // Rethrowing keeps a cancelled attempt from being counted as a server failure, so the
            // cancellation reaches the supervisor scope and the login job.
            if (e is CancellationException) throw e // login cancelado: não vira falha do servidor
            // Exceção de rede, timeout, JSON malformado, etc.
            return false
        }
    }

    /**
     * Mostra mensagem de erro
     */
    fun showError(message: String) {
        // Uses the activity as the context. Every caller in this class runs on the main thread,
        // either in a click listener or in the main-dispatcher login job.
        Toast.makeText(this, message, Toast.LENGTH_LONG).show()
    }

    /**
     * Navega para a MainActivity
     */
    fun navigateToMain() {
        val intent = Intent(this, MainActivity::class.java)
        // CLEAR_TASK together with NEW_TASK removes the whole back stack, so Back from
        // MainActivity cannot return here.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        startActivity(intent)
        // Once the activity is destroyed, lifecycleScope cancels any server tries that are still
        // running.
        finish()
    }

    /**
     * Intercepta o botão de voltar para cancelar operações em andamento
     */
    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // Se o modal estiver visível, cancela a operação
        if (modalProgressContainer.visibility == View.VISIBLE) {
            // A visible container means a job is running. Cancelling that job runs its finally
            // block.
            hideModal()
            loginJob?.cancel()
            showError("Operação cancelada")
        } else {
            // Comportamento padrão
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // Para Android 13+, usa o novo sistema de navegação
                onBackPressedDispatcher.onBackPressed()
            } else {
                // Below API 33 the framework's own Back handling runs directly.
                super.onBackPressed()
            }
        }
    }

}
