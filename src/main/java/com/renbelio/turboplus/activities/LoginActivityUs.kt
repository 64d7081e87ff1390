/*
 * Logs a user in by fetching a list of server base URLs from a panel endpoint, then trying each
 * server in turn until one accepts the credentials for an active, unexpired account and returns
 * the content catalogue. A tap on the login button starts one coroutine job that walks the list
 * and calls tryLoginWithDnsOptimized for each server. That method makes the catalogue requests one
 * after another with one-second pauses. On success it writes everything to CacheManager,
 * AppStorage and shared preferences, and the activity then replaces its task with MainActivity. A
 * progress modal, driven through runOnUiThread helpers, disables the login button while the job
 * runs, and both its cancel button and the back key cancel the job.
 */
package com.renbelio.turboplus.activities

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.google.gson.Gson
import com.renbelio.turboplus.utils.UrlManager
import com.renbelio.turboplus.R
import com.renbelio.turboplus.data.SecurityChecker
import com.renbelio.turboplus.databinding.ActivityLoginUsBinding
import com.renbelio.turboplus.models.SeriesCategory
import com.renbelio.turboplus.models.UserApiResponse
import com.renbelio.turboplus.models.VodStream
import com.renbelio.turboplus.network.RetrofitClient
import com.renbelio.turboplus.utils.AppStorage
import com.renbelio.turboplus.utils.CacheManager
import com.renbelio.turboplus.utils.EndpointUrlVerifier
import java.util.Date
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class LoginActivityUs : AppCompatActivity() {

    /**
     * Read once when the activity is constructed, before onCreate. The same value is checked in
     * onCreate and later used by fetchDnsList, so both work with one URL.
     */
    private val panelBaseUrl = UrlManager.getPanelBaseUrl()

    private lateinit var binding: ActivityLoginUsBinding
    /**
     * These modal views are assigned in initModal, which onCreate calls only after setContentView,
     * so they cannot be used before that point.
     */
    private lateinit var modalProgressContainer: View
    private lateinit var modalProgressBar: View
    private lateinit var modalStatusMessage: TextView
    private lateinit var modalAdditionalMessage: TextView
    private lateinit var btnCancelModal: Button

    /**
     * Reset to false at the start of every run and set to true only when a server completes the
     * whole login.
     */
    private var loginSuccess = false
    /**
     * Holds the most recent login job so the cancel button and back key can stop it. It is null
     * until the first attempt starts.
     */
    private var loginJob: Job? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // If the panel URL is rejected, the activity finishes before any layout or listener is set
        // up, and the return stops the rest of onCreate.
        if (!EndpointUrlVerifier.isExpectedUrl(panelBaseUrl)) {
            finish()
            return
        }

        supportActionBar?.hide()

        // Hides the status and navigation bars. With the sticky immersive flag, a swipe shows the
        // bars only briefly before they hide again.
        window.decorView.systemUiVisibility =
            android.view.View.SYSTEM_UI_FLAG_FULLSCREEN or
                    android.view.View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                    android.view.View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY

        window.setFlags(
            android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN,
            android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN
        )

        // The binding must be inflated and set as content before initModal, because initModal
        // looks up the modal views by id in the current content view.
        binding = ActivityLoginUsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Keeps the display awake while this activity is shown, so the screen does not sleep
        // during the long multi-step load.
        window.addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        initModal()

        binding.btnEntrar.setOnClickListener {
            // ✅ Verificação rápida de segurança
            if (!SecurityChecker.quickCheck()) {
                // A failed quick security check blocks the attempt before the input fields are
                // even read.
                Toast.makeText(this, "Verificação de segurança falhou", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }

            // Trimming means a field that holds only spaces becomes empty and is rejected by the
            // check below.
            val user = binding.edtUser.text.toString().trim()
            val pass = binding.edtPass.text.toString().trim()

            if (user.isEmpty() || pass.isEmpty()) {
                Toast.makeText(this, "Preencha usuário e senha", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }

            fetchDnsAndLogin(user, pass)
        }

        // ✅ Background security check
        checkSecurityBackground()
    }

    /**
     * Runs on the IO dispatcher within the lifecycle scope and only logs. A level of 1 or lower
     * produces a warning but never stops the login flow, and any exception is logged and
     * swallowed.
     */
    private fun checkSecurityBackground() {
        lifecycleScope.launch(Dispatchers.IO) {
            try {
                val securityLevel = SecurityChecker.getSecurityLevel()
                if (securityLevel <= 1) {
                    Log.w("LoginActivityUs", "Low security level: $securityLevel")
                }
            } catch (e: Exception) {
                Log.e("LoginActivityUs", "Error in security check", e)
            }
        }
    }

    private fun initModal() {
        modalProgressContainer = findViewById(R.id.modalProgressContainer)
        modalProgressBar = findViewById(R.id.modalProgressBar)
        modalStatusMessage = findViewById(R.id.modalStatusMessage)
        modalAdditionalMessage = findViewById(R.id.modalAdditionalMessage)
        btnCancelModal = findViewById(R.id.btnCancelModal)

        // Order on cancel: hide the modal and re-enable the button, cancel the job, then show a
        // toast. Cancellation takes effect at the job's next suspension point, such as a network
        // call or delay. Because the job rethrows CancellationException, this toast is the only
        // message the user sees.
        btnCancelModal.setOnClickListener {
            hideModal()
            // Cancela qualquer operação em andamento
            loginJob?.cancel()
            showError("Operação cancelada pelo usuário")
        }

        hideModal()
    }

    /**
     * Safe to call from any thread because it posts to the UI thread. Disabling the login button
     * while the modal is up prevents a second job from starting alongside the running one.
     */
    private fun showModal(message: String, additionalMessage: String? = null, showCancelButton: Boolean = true) {
        runOnUiThread {
            modalStatusMessage.text = message

            // When additionalMessage is null the secondary line is hidden, so text from a previous
            // step does not linger.
            if (additionalMessage != null) {
                modalAdditionalMessage.text = additionalMessage
                modalAdditionalMessage.visibility = View.VISIBLE
            } else {
                modalAdditionalMessage.visibility = View.GONE
            }

            btnCancelModal.visibility = if (showCancelButton) View.VISIBLE else View.GONE

            modalProgressContainer.visibility = View.VISIBLE
            binding.btnEntrar.isEnabled = false
        }
    }

    /**
     * The counterpart of showModal: it hides the overlay and gives the login button back.
     */
    private fun hideModal() {
        runOnUiThread {
            modalProgressContainer.visibility = View.GONE
            binding.btnEntrar.isEnabled = true
        }
    }

    private fun updateModalMessage(message: String) {
        runOnUiThread {
            modalStatusMessage.text = message
        }
    }

    /**
     * Forces the secondary line visible even if showModal hid it, so a later step can always show
     * detail.
     */
    private fun updateAdditionalMessage(message: String) {
        runOnUiThread {
            modalAdditionalMessage.text = message
            modalAdditionalMessage.visibility = View.VISIBLE
        }
    }

    /**
     * Returns the panel's list only when the response is successful and the body is non-empty. An
     * error status, null body, empty list or exception all collapse to emptyList(), which the
     * caller treats as no servers available.
     */
    private suspend fun fetchDnsList(): List<String> {
        return try {
            val dnsApi = RetrofitClient.getDnsApi(panelBaseUrl)

            val response = dnsApi.getRenbeLio()

            if (response.isSuccessful) {
                response.body()?.let { dnsList ->
                    if (dnsList.isNotEmpty()) {
                        Log.d("LoginActivityUs", "DNS obtidos via API unificada: ${dnsList.size}")
                        // This return exits fetchDnsList itself from inside the let block,
                        // skipping the failure log below.
                        return dnsList
                    }
                }
            }

            Log.w("LoginActivityUs", "Falha ao buscar DNS via API unificada")
            emptyList()

        } catch (e: Exception) {
            Log.e("LoginActivityUs", "Erro ao buscar DNS: ${e.message}")
            emptyList()
        }
    }



    /**
     * Busca a lista de DNS e tenta o login em cada servidor até um funcionar.
     */
    private fun fetchDnsAndLogin(user: String, pass: String) {
        // The modal goes up before the job launches, so the button is disabled from the first
        // moment.
        showModal("Buscando servidores DNS...", "Aguarde, verificando disponibilidade", true)

        // The job runs in lifecycleScope, so it is cancelled automatically when the activity is
        // destroyed.
        loginJob = lifecycleScope.launch {
            try {
                updateModalMessage("Conectando ao servidor principal...")

                val dnsList = fetchDnsList()
                if (dnsList.isEmpty()) {
                    showError("Nenhum servidor DNS disponível encontrado.")
                    hideModal()
                    return@launch
                }

                updateModalMessage("Encontrados ${dnsList.size} servidores")
                updateAdditionalMessage("Testando conectividade...")

                loginSuccess = false

                // Servers are tried in the order the panel returned them. With three entries, the
                // first shows "Testando servidor 1/3", and the loop stops at the first server that
                // succeeds.
                for ((index, dns) in dnsList.withIndex()) {
                    if (loginSuccess) break

                    updateModalMessage("Testando servidor ${index + 1}/${dnsList.size}")
                    updateAdditionalMessage("Servidor: ${getDomainFromUrl(dns)}")

                    // ✅ Verificação de segurança periódica
                    if (!SecurityChecker.quickCheck()) {
                        // A failed check skips this server without any network call and moves to
                        // the next one with no pause.
                        updateAdditionalMessage("Verificação de segurança falhou no servidor ${index + 1}")
                        continue
                    }

                    // Tenta login com DNS ATUAL ANTES de continuar para o próximo
                    val loginSuccessful = tryLoginWithDnsOptimized(dns, user, pass)

                    if (loginSuccessful) {
                        loginSuccess = true
                        updateModalMessage("Login realizado com sucesso!")
                        updateAdditionalMessage("Redirecionando...")
                        // The one-second pause lets the success message be seen before
                        // navigateToMain finishes this activity.
                        delay(1000)
                        navigateToMain()
                        break
                    } else {
                        updateAdditionalMessage("Servidor ${index + 1} indisponível, tentando próximo...")
                        // Each failed server adds one second before the next attempt. With four
                        // failing servers, that is four seconds of pauses on top of the request
                        // time.
                        delay(1000)
                    }
                }

                // Reaching this point with loginSuccess still false means every server either
                // failed the security check or returned false.
                if (!loginSuccess) {
                    showError("Não foi possível conectar em nenhum servidor. Verifique suas credenciais e conexão.")
                    hideModal()
                }

            } catch (e: Exception) {
                // Rethrowing keeps the coroutine in the cancelled state. It also means a user
                // cancel does not produce a second error toast after the cancel handler's own
                // message.
                if (e is CancellationException) throw e // cancelado pelo usuário: sem segunda mensagem
                e.printStackTrace()
                showError("Erro durante o processo de login: ${e.message}")
                hideModal()
            }
        }
    }

    /**
     * Autentica no DNS, carrega o conteúdo e salva os dados; retorna true em caso de sucesso.
     */
    private suspend fun tryLoginWithDnsOptimized(dns: String, user: String, pass: String): Boolean {
        // Any mandatory step that fails returns false, which rejects only this server and lets the
        // caller move on. True is returned only after every piece of data has been saved and
        // RetrofitClient has been pointed at this server.
        return try {
            Log.d("LoginActivityUs", "🔐 Tentando login OTIMIZADO com DNS: $dns")
            val api = RetrofitClient.getApiForUrl(dns)

            // 1. AUTENTICAÇÃO (obrigatória)
            updateAdditionalMessage("Verificando credenciais...")
            Log.d("LoginActivityUs", "📡 Chamando getUserInfo...")
            val userResponse = api.getUserInfo(user, pass)
            if (!userResponse.isSuccessful) {
                Log.w("LoginActivityUs", "❌ getUserInfo falhou - Status: ${userResponse.code()}")
                return false
            }

            val userBody = userResponse.body()
            if (userBody == null) {
                Log.w("LoginActivityUs", "❌ getUserInfo - Body vazio")
                return false
            }
            // The body is read as raw text and parsed by hand with Gson. Malformed JSON throws,
            // which the outer catch turns into false.
            val userInfoJson = userBody.string()
            Log.d("LoginActivityUs", "✅ getUserInfo resposta recebida")

            // Validar JSON
            val gson = Gson()
            val userApiResponse = gson.fromJson(userInfoJson, UserApiResponse::class.java)
            val userInfo = userApiResponse.userInfo

            // The comparison ignores case, so "active" and "ACTIVE" both pass. A null userInfo or
            // null status fails. The explicit null check also lets the code below use userInfo as
            // non-null.
            val statusActive = userInfo?.status?.equals("Active", ignoreCase = true) == true
            if (!statusActive || userInfo == null) {
                Log.w("LoginActivityUs", "❌ Usuário não ativo ou inválido")
                return false
            }

            // Verificar expiração
            val expDate = userInfo.exp_date
            if (expDate != null) {
                // exp_date is in seconds, and Date needs milliseconds. For example, 60 becomes
                // 60000 ms, one minute after the epoch, which is already in the past, so that
                // account is rejected. A null exp_date skips the check entirely.
                val expirationDate = Date(expDate * 1000)
                if (expirationDate.before(Date())) {
                    Log.w("LoginActivityUs", "❌ Conta expirada")
                    return false
                }
            }

            // A fixed one-second pause separates each catalogue request. A fully successful server
            // therefore spends at least six seconds in these pauses alone.
            delay(1000)

            // 2. LIVE CATEGORIES
            updateAdditionalMessage("Carregando categorias ao vivo...")
            Log.d("LoginActivityUs", "📡 Chamando getLiveCategories...")
            val liveCategoriesResponse = api.getLiveCategories(user, pass)
            if (!liveCategoriesResponse.isSuccessful) {
                Log.w("LoginActivityUs", "❌ getLiveCategories falhou - Status: ${liveCategoriesResponse.code()}")
                return false
            }
            // A successful response with a null body counts as an empty list, not as a failure.
            val liveCategories = liveCategoriesResponse.body() ?: emptyList()
            Log.d("LoginActivityUs", "✅ getLiveCategories - ${liveCategories.size} categorias")

            delay(1000)

            // 3. LIVE STREAMS
            updateAdditionalMessage("Carregando canais ao vivo...")
            Log.d("LoginActivityUs", "📡 Chamando getLiveStreams...")
            val liveStreamsResponse = api.getLiveStreams(user, pass)
            if (!liveStreamsResponse.isSuccessful) {
                Log.w("LoginActivityUs", "❌ getLiveStreams falhou - Status: ${liveStreamsResponse.code()}")
                return false
            }
            val liveStreams = liveStreamsResponse.body() ?: emptyList()
            Log.d("LoginActivityUs", "✅ getLiveStreams - ${liveStreams.size} streams")

            delay(1000)

            // 4. VOD CATEGORIES
            updateAdditionalMessage("Carregando categorias de filmes...")
            Log.d("LoginActivityUs", "📡 Chamando getVodCategories...")
            val vodCategoriesResponse = api.getVodCategories(user, pass)
            if (!vodCategoriesResponse.isSuccessful) {
                Log.w("LoginActivityUs", "❌ getVodCategories falhou - Status: ${vodCategoriesResponse.code()}")
                return false
            }
            val vodCategories = vodCategoriesResponse.body() ?: emptyList()
            Log.d("LoginActivityUs", "✅ getVodCategories - ${vodCategories.size} categorias")

            delay(1000)

            // 5. VOD STREAMS (falhas aqui não interrompem o login)
            updateAdditionalMessage("Carregando filmes... (pode demorar)")
            Log.d("LoginActivityUs", "📡 Chamando getVodStreams...")
            // Starts as an empty list so the content check and the save step still have a value if
            // this optional step fails.
            var vodStreams = emptyList<VodStream>()
            // This inner try makes the VOD stream request optional. A non-success status or an
            // exception is only logged, and the login continues with no VOD streams.
            try {
                val vodStreamsResponse = api.getVodStreams(user, pass)
                if (!vodStreamsResponse.isSuccessful) {
                    Log.w("LoginActivityUs", "⚠️ getVodStreams falhou - Status: ${vodStreamsResponse.code()}, mas continuando...")
                    // Não retorna, continua sem VOD
                } else {
                    vodStreams = vodStreamsResponse.body() ?: emptyList()
                    Log.d("LoginActivityUs", "✅ getVodStreams - ${vodStreams.size} streams")
                }
            } catch (e: Exception) {
                Log.e("LoginActivityUs", "❌ Erro crítico em getVodStreams: ${e.message}")
                Log.w("LoginActivityUs", "⚠️ Continuando login sem VOD streams...")
                // Continua sem VOD streams
            }

            delay(1000)

            // 6. SÉRIES
            updateAdditionalMessage("Carregando séries...")
            Log.d("LoginActivityUs", "📡 Chamando getSeries...")
            // Unlike VOD streams, a failed series request rejects the server.
            val seriesResponse = api.getSeries(user, pass)
            if (!seriesResponse.isSuccessful) {
                Log.w("LoginActivityUs", "❌ getSeries falhou - Status: ${seriesResponse.code()}")
                return false
            }
            val series = seriesResponse.body() ?: emptyList()
            Log.d("LoginActivityUs", "✅ getSeries - ${series.size} séries")

            delay(1000)

            // 7. SÉRIES CATEGORIAS
            updateAdditionalMessage("Carregando categorias de séries...")
            Log.d("LoginActivityUs", "📡 Chamando getSeriesCategories...")
            val seriesCategoriesResponse = api.getSeriesCategories(user, pass)
            // When the category request fails, categories are rebuilt from the series themselves.
            // For example, series in categories 5, 5 and 2 give two entries, 2 and 5. Each name is
            // taken from the first series in the group, or "Categoria <id>" if that name is null.
            // The third argument is always -1, and the result is sorted by name.
            val seriesCategories = if (seriesCategoriesResponse.isSuccessful) {
                seriesCategoriesResponse.body() ?: emptyList()
            } else {
                // Fallback: monta as categorias a partir das séries
                series.groupBy { it.categoryId }
                    .map { (categoryId, seriesList) ->
                        val categoryName = seriesList.firstOrNull()?.categoryName ?: "Categoria $categoryId"
                        SeriesCategory(categoryId, categoryName, -1)
                    }
                    .sortedBy { it.categoryName ?: it.categoryId }
            }
            Log.d("LoginActivityUs", "✅ getSeriesCategories - ${seriesCategories.size} categorias")

            // Verificar se tem conteúdo mínimo
            if (liveStreams.isEmpty() && vodStreams.isEmpty() && series.isEmpty()) {
                Log.w("LoginActivityUs", "❌ Nenhum conteúdo encontrado")
                return false
            }

            // 8. SALVAR DADOS
            updateAdditionalMessage("Salvando configurações...")
            // All writes run on the IO dispatcher. They go to the on-disk cache, then the
            // in-memory AppStorage, then preferences. RetrofitClient is configured last, so later
            // requests go to the server that just succeeded.
            withContext(Dispatchers.IO) {
                CacheManager.saveUserInfo(this@LoginActivityUs, userInfo)
                CacheManager.saveCategories(this@LoginActivityUs, liveCategories)
                CacheManager.saveStreams(this@LoginActivityUs, liveStreams)
                CacheManager.saveVodCategories(this@LoginActivityUs, vodCategories)
                CacheManager.saveVodStreams(this@LoginActivityUs, vodStreams)
                CacheManager.saveSeries(this@LoginActivityUs, series)
                CacheManager.saveSeriesCategories(this@LoginActivityUs, seriesCategories)

                AppStorage.userInfo = userInfo
                AppStorage.categorias = liveCategories
                AppStorage.canais = liveStreams
                AppStorage.vodCategories = vodCategories
                AppStorage.vodStreams = vodStreams
                AppStorage.series = series
                AppStorage.seriesCategories = seriesCategories

                // The stored baseUrl is the server that passed every step. apply() writes to disk
                // asynchronously and does not block this block.
                val prefs = getSharedPreferences("UnitVPrefs", MODE_PRIVATE)
                prefs.edit().apply {
                    putString("baseUrl", dns)
                    putString("username", user)
                    putString("password", pass)
                    putBoolean("isLoggedIn", true)
                    apply()
                }

                RetrofitClient.configureRetrofit(dns)
            }

            Log.d("LoginActivityUs", "✅✅✅ Login BEM-SUCEDIDO com DNS: $dns")
            Log.d("LoginActivityUs", "📊 Resumo: Live=${liveStreams.size}, VOD=${vodStreams.size}, Series=${series.size}")
            true

        } catch (e: Exception) {
            // Cancellation is passed up to fetchDnsAndLogin instead of being counted as a failed
            // server.
            if (e is CancellationException) throw e
            Log.e("LoginActivityUs", "❌ Erro no login com DNS $dns: ${e.message}")
            e.printStackTrace()
            false
        }
    }



    private fun getDomainFromUrl(url: String): String {
        return try {
            Uri.parse(url).host ?: url
        } catch (e: Exception) {
            url
        }
    }

    private fun showError(message: String) {
        runOnUiThread {
            // Posted to the UI thread so the coroutine and the click handlers can both call it
            // directly.
            Toast.makeText(this, message, Toast.LENGTH_LONG).show()
        }
    }

    private fun navigateToMain() {
        val intent = Intent(this, MainActivity::class.java)
        // Together with finish(), these flags clear the task, so pressing back in MainActivity
        // does not return to the login screen.
        intent.flags = android.content.Intent.FLAG_ACTIVITY_NEW_TASK or android.content.Intent.FLAG_ACTIVITY_CLEAR_TASK
        startActivity(intent)
        finish()
    }

    override fun onBackPressed() {
        // Se o modal estiver visível, cancela a operação
        if (modalProgressContainer.visibility == View.VISIBLE) {
            hideModal()
            loginJob?.cancel()
            showError("Operação cancelada")
            return
        }
        super.onBackPressed()
    }
}
