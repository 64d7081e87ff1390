/*
 * Decides where the app goes at launch while a full-screen animated loader plays. A lifecycle
 * coroutine first fetches which login screen variant to use, then checks the saved credentials or
 * tries device-data recovery, then asks DnsChecker for a base URL and verifies the account with
 * the server. The server's answer is written into `sharedPreferences` and CacheManager and picks
 * one of four destinations: a login screen, Main, Main flagged for an expired subscription, or
 * Main flagged for an error. `fetchLoginType` must finish before any login navigation can run,
 * because `getLoginActivityClass` reads the `loginType` it sets.
 */
package com.renbelio.turboplus.activities

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.view.WindowInsets
import android.view.WindowInsetsController
import android.view.WindowManager
import android.widget.ImageView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope

import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.renbelio.turboplus.R
import com.renbelio.turboplus.models.LoginTypeResponse
import com.renbelio.turboplus.models.UserApiResponse
import com.renbelio.turboplus.network.RetrofitClient
import com.renbelio.turboplus.utils.CacheManager
import com.renbelio.turboplus.utils.DeviceDataRecovery
import com.renbelio.turboplus.utils.DnsChecker
import com.renbelio.turboplus.utils.UrlManager

import java.util.Date

import kotlinx.coroutines.launch

class SplashActivity : AppCompatActivity() {

    /**
     * Assigned in onCreate before the coroutine starts; every helper below reads or clears this
     * same store, so none of them may run before that assignment.
     */
    private lateinit var sharedPreferences: SharedPreferences
    /**
     * Written only by fetchLoginType. The default "login2" maps to LoginActivityUs, and any value
     * other than "login1" or "login2" maps to LoginActivity.
     */
    private var loginType: String = "login2" // Valor padrão

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar?.hide()

        // ✅ FULLSCREEN para API 30+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // If insetsController is null, no bars are hidden on this path. Hidden bars reappear
            // briefly when the user swipes from a screen edge.
            window.insetsController?.apply {
                hide(WindowInsets.Type.statusBars() or WindowInsets.Type.navigationBars())
                systemBarsBehavior =
                    WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
            }
        } else {
            // Older APIs combine the deprecated visibility flags with the window fullscreen flag
            // to get the same immersive result.
            @Suppress("DEPRECATION")
            window.decorView.systemUiVisibility = (
                    View.SYSTEM_UI_FLAG_FULLSCREEN
                            or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    )
            @Suppress("DEPRECATION")
            window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
            )
        }

        // Must come before the gifLoader lookup below, since findViewById searches the layout that
        // is set here.
        setContentView(R.layout.activity_splash)

        // Initialize GIF with Glide
        val gifImageView = findViewById<ImageView>(R.id.gifLoader)
        Glide.with(this)
            .asGif()
            .load(R.drawable.loader)
            .into(gifImageView)

        // Initialize SharedPreferences
        sharedPreferences = getSharedPreferences("UnitVPrefs", Context.MODE_PRIVATE)

        // The steps run in order inside one coroutine tied to the activity lifecycle, so
        // fetchLoginType has suspended and returned before the credentials are read.
        lifecycleScope.launch {
            // ✅ ETAPA 1: BUSCAR TIPO DE LOGIN
            fetchLoginType()

            // ✅ ETAPA 2: CHECAR LOGIN
            val isLoggedIn   = sharedPreferences.getBoolean("isLoggedIn", false)
            val savedUsername: String? = sharedPreferences.getString("username", null)
            val savedPassword: String? = sharedPreferences.getString("password", null)

            // Any one missing piece triggers recovery. For example, isLoggedIn true with an empty
            // saved password still goes down the recovery path.
            if (!isLoggedIn || savedUsername.isNullOrEmpty() || savedPassword.isNullOrEmpty()) {
                // ✅ ETAPA 3: TENTAR RECUPERAR LOGIN ANTIGO AUTOMATICAMENTE
                Log.d("SplashCheck", "Nenhum login salvo. Tentando recuperar dados do dispositivo...")

                // Recovery receives the same preferences store and may write credentials into it.
                // ALREADY_LOGGED_IN and RECOVERED_SUCCESS fall through to the server check below.
                val recoveryResult = DeviceDataRecovery.checkAndRecoverDeviceData(this@SplashActivity, sharedPreferences)

                when (recoveryResult) {
                    DeviceDataRecovery.RecoveryResult.ALREADY_LOGGED_IN -> {
                        Log.d("SplashCheck", "Já possui dados de login - continuando fluxo normal")
                        // Continua com o fluxo normal (não deveria chegar aqui, mas por segurança)
                    }
                    DeviceDataRecovery.RecoveryResult.RECOVERED_SUCCESS -> {
                        Log.d("SplashCheck", "Dados recuperados com sucesso! Continuando com login automático...")
                    }
                    // Returning ends the outer coroutine, so no DNS or server check happens when
                    // recovery finds nothing.
                    DeviceDataRecovery.RecoveryResult.NO_DATA_FOUND -> {
                        Log.d("SplashCheck", "Não foi possível recuperar dados. Navegando para tela de login: $loginType")
                        navigateToLoginAfterDelay()
                        return@launch
                    }
                    DeviceDataRecovery.RecoveryResult.ERROR -> {
                        Log.d("SplashCheck", "Erro ao recuperar dados. Navegando para tela de login: $loginType")
                        navigateToLoginAfterDelay()
                        return@launch
                    }
                }
            }

            // Verifica sessão e status do usuário
            DnsChecker.checkAndUpdateDns(sharedPreferences) { baseUrl ->
                lifecycleScope.launch {
                    // Runs in a fresh coroutine launched from the DnsChecker callback. Any
                    // exception not caught by the inner JSON handler lands in the outer catch and
                    // falls back to cached data.
                    try {
                        Log.d("SplashCheck", "🔍 Verificando status do usuário...")

                        // Salva/aplica a baseUrl antes da chamada
                        applyBaseUrl(baseUrl)

                        // A null baseUrl becomes an empty string here, while applyBaseUrl above
                        // ignores it. The server check uses this instance directly rather than
                        // whatever configureRetrofit set up.
                        val apiService   = RetrofitClient.getApiForUrl(baseUrl ?: "")
                        // Lidos de novo: a recuperação pode ter acabado de salvá-los
                        val response     = apiService.getUserInfo(
                            sharedPreferences.getString("username", null) ?: "",
                            sharedPreferences.getString("password", null) ?: ""
                        )

                        // A non-2xx status keeps the saved credentials and opens Main with the
                        // error flag; only an inactive account or an unparseable body logs the
                        // user out.
                        if (!response.isSuccessful) {
                            Log.d("SplashCheck", "Falha ao verificar sessão. Indo para Main com modal de erro.")
                            navigateToMainWithError()
                            return@launch
                        }

                        // `use` closes the response body after it is read. The block runs only
                        // when the body is non-null.
                        response.body()?.use { body ->
                            try {
                                val apiResponse = Gson().fromJson(
                                    body.string(),
                                    UserApiResponse::class.java
                                )
                                val userInfo = apiResponse.userInfo

                                // The status comparison ignores case, so "active" or "ACTIVE"
                                // passes and "Expired" fails. A missing userInfo object is treated
                                // the same as an inactive one.
                                if (userInfo == null ||
                                    !"Active".equals(userInfo.status, ignoreCase = true)
                                ) {
                                    Toast.makeText(
                                        this@SplashActivity,
                                        "Sua conta foi desativada ou a sessão expirou.",
                                        Toast.LENGTH_LONG
                                    ).show()
                                    logoutAndNavigateToLogin()
                                } else {
                                    // exp_date is treated as seconds since the epoch and scaled to
                                    // milliseconds for Date. For example, 86400 becomes 86,400,000
                                    // ms.
                                    val expDateTimestamp = userInfo.exp_date
                                    val expDate = expDateTimestamp?.let {
                                        Date(it * 1000)
                                    }

                                    // A null expiry is stored as 0L. isLoggedIn is set to true
                                    // here, so a login restored by recovery counts as saved on the
                                    // next launch. apply() writes asynchronously.
                                    sharedPreferences.edit()
                                        .putLong("EXP_DATE", expDateTimestamp ?: 0L)
                                        .putString("USER_STATUS", userInfo.status)
                                        .putBoolean("isLoggedIn", true)
                                        .putString("baseUrl", baseUrl)
                                        .apply()

                                    CacheManager.saveUserInfo(this@SplashActivity, userInfo)

                                    // Only a present timestamp earlier than now counts as expired.
                                    // A null exp_date never triggers the expired dialog.
                                    if (expDate != null && expDate.before(Date())) {
                                        Toast.makeText(
                                            this@SplashActivity,
                                            "Sua assinatura expirou.",
                                            Toast.LENGTH_LONG
                                        ).show()
                                        navigateToMainWithExpiredSubscription()
                                    } else {
                                        // Valida streams...
                                        val streams = CacheManager.loadStreams(this@SplashActivity)
                                        // The size check alone decides the result, since size >= 5
                                        // already implies non-empty. Four cached streams, for
                                        // example, take the error path.
                                        val isValidCache = streams != null &&
                                                streams.isNotEmpty() &&
                                                streams.size >= 5

                                        if (isValidCache) {
                                            Log.d(
                                                "SplashCheck",
                                                "✅ Login válido, streams ok e configuração DNS carregada. Navegando para MainActivity."
                                            )

                                            // 🌐 LOGA A CONFIGURAÇÃO DNS ATUAL PARA DEBUG
                                            val currentDnsConfig = DnsChecker.getCurrentDnsConfig(sharedPreferences)
                                            // These lines only log fields of the current DNS
                                            // configuration; nothing in this method acts on them.
                                            Log.d("SplashCheck", "🌐 CONFIGURAÇÃO DNS: ${currentDnsConfig.title}")
                                            Log.d("SplashCheck", "📦 Formato: ${currentDnsConfig.streamFormat}")
                                            Log.d("SplashCheck", "🔄 Backup: ${currentDnsConfig.backupFormats}")
                                            Log.d("SplashCheck", "⏱️ Timeout: ${currentDnsConfig.connectionTimeout}ms")

                                            navigateToMainAfterDelay()
                                        } else {
                                            Log.d(
                                                "SplashCheck",
                                                "Streams inválidas ou insuficientes - indo para Main com modal de erro"
                                            )
                                            navigateToMainWithError()
                                        }
                                    }
                                }
                            } catch (_: JsonSyntaxException) {
                                // Only malformed JSON is handled here. Other exceptions thrown
                                // while parsing propagate to the outer catch and reach
                                // handleConnectionError.
                                Log.d("SplashCheck", "Resposta inválida do servidor. Deslogando.")
                                logoutAndNavigateToLogin()
                            }
                        }
                    } catch (e: Exception) {
                        // Catches network failures and anything else thrown in the try block,
                        // including errors from building the API client.
                        Log.e("SplashCheck", "Erro de conexão: ${e.message}. Tentando usar cache.")
                        handleConnectionError()
                    }
                }
            }
        }
    }

    /**
     * Queries the panel URL from UrlManager, not the DNS-resolved URL. A non-2xx status, an empty
     * body or any exception leaves loginType at "login2".
     */
    private suspend fun fetchLoginType() {
        try {
            // Usa a URL unificada para verificar o tipo de login
            val apiService = RetrofitClient.getApiForUrl(UrlManager.getPanelBaseUrl())
            val response = apiService.getLoginType()

            val body = if (response.isSuccessful) response.body() else null
            if (body != null) {
                body.use {
                    val loginTypeResponse = Gson().fromJson(
                        it.string(),
                        LoginTypeResponse::class.java
                    )
                    loginType = loginTypeResponse.type
                    Log.d("SplashCheck", "Tipo de login obtido via API unificada: $loginType")
                }
            } else {
                Log.w("SplashCheck", "API unificada falhou, usando padrão: login2")
                loginType = "login2"
            }
        } catch (e: Exception) {
            Log.e("SplashCheck", "Erro ao buscar tipo de login: ${e.message}, usando padrão: login2")
            loginType = "login2"
        }
    }

    /**
     * Offline fallback. Whether the user stays logged in depends only on CacheManager's cached
     * user data, not on the server.
     */
    private fun handleConnectionError() {
        Toast.makeText(
            this,
            "Problema ao conectar com o servidor. Usando dados em cache.",
            Toast.LENGTH_LONG
        ).show()

        // With a valid user cache, the choice between normal Main and Main with the error flag
        // uses the same threshold of at least 5 streams as the online path.
        if (CacheManager.hasValidUserCache(this)) {
            val streams = CacheManager.loadStreams(this)
            val isValidCache = streams != null &&
                    streams.isNotEmpty() &&
                    streams.size >= 5

            if (isValidCache) {
                Log.d("SplashCheck", "Cache válido e streams ok - navegando para MainActivity")
                navigateToMainAfterDelay()
            } else {
                Log.d("SplashCheck", "Cache válido mas streams inválidas - indo para Main com modal de erro")
                navigateToMainWithError()
            }
        } else {
            // With no usable cache, the user is logged out, which wipes the preferences including
            // the saved credentials.
            Log.d("SplashCheck", "Nenhum cache válido encontrado. Deslogando.")
            logoutAndNavigateToLogin()
        }
    }

    /**
     * Obtém a classe da Activity de login baseada no tipo obtido da API
     */
    private fun getLoginActivityClass(): Class<*> {
        // Evaluated when the delayed runnable fires, so it uses whatever loginType holds at that
        // moment.
        return when (loginType) {
            "login1" -> LoginActivity::class.java
            "login2" -> LoginActivityUs::class.java
            else -> LoginActivity::class.java
        }
    }

    /**
     * Clears the cache, then every preference: credentials, isLoggedIn and baseUrl. Because of
     * this, the next launch goes through device-data recovery again.
     */
    private fun logoutAndNavigateToLogin() {
        Log.d("SplashCheck", "Limpando todos os dados do usuário e deslogando.")
        CacheManager.clearCache(this)
        sharedPreferences.edit().clear().apply()
        navigateToLoginAfterDelay()
    }

    private fun navigateToLoginAfterDelay() {
        // All four navigation helpers wait 2000 ms on the main looper so the splash stays visible
        // and the activity starts on the UI thread. NEW_TASK combined with CLEAR_TASK empties the
        // back stack, so Back cannot return to the splash.
        Handler(Looper.getMainLooper()).postDelayed({
            val loginActivityClass = getLoginActivityClass()
            val intent = Intent(this, loginActivityClass).apply {
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            }
            startActivity(intent)
            finish()
        }, 2000L)
    }

    private fun navigateToMainAfterDelay() {
        Handler(Looper.getMainLooper()).postDelayed({
            val intent = Intent(this, MainActivity::class.java).apply {
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            }
            startActivity(intent)
            finish()
        }, 2000L)
    }

    private fun navigateToMainWithExpiredSubscription() {
        Handler(Looper.getMainLooper()).postDelayed({
            val intent = Intent(this, MainActivity::class.java).apply {
                // Same delay and flags as navigateToMainAfterDelay, plus a boolean extra marking
                // the expired subscription.
                putExtra("SHOW_EXPIRED_DIALOG", true)
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            }
            startActivity(intent)
            finish()
        }, 2000L)
    }

    private fun navigateToMainWithError() {
        Handler(Looper.getMainLooper()).postDelayed({
            val intent = Intent(this, MainActivity::class.java).apply {
                // Same delay and flags as navigateToMainAfterDelay, plus a boolean extra marking
                // an error. This is reached from server failures, thin stream caches and offline
                // fallback.
                putExtra("SHOW_ERROR_DIALOG", true)
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            }
            startActivity(intent)
            finish()
        }, 2000L)
    }

    private fun applyBaseUrl(baseUrl: String?) {
        // A null or blank URL is ignored entirely. Any exception from configureRetrofit is
        // swallowed, and the URL is still persisted afterwards.
        if (!baseUrl.isNullOrBlank()) {
            try { RetrofitClient.configureRetrofit(baseUrl) } catch (_: Exception) {}
            sharedPreferences.edit().putString("baseUrl", baseUrl).apply()
            Log.d("SplashCheck", "Base URL aplicada: $baseUrl")
        }
    }
}
