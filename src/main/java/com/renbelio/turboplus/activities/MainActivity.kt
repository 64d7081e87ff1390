/*
 * Runs the main screen. A row of buttons swaps a fresh fragment into fragment_container or opens
 * other activities and dialogs, a clock label refreshes every 30 seconds, and a full-screen error
 * dialog can cover everything. reloadContent fetches the user record and six content lists using
 * the saved username, password and base URL, stores them through saveUserData, and redraws through
 * loadStoredUserData. errorDialog and errorBinding are shared by showErrorView, showError and
 * reloadContent. At start the panel is also asked for a newer build, and showUpdateDialog leads to
 * downloadUpdate, which streams the APK into the cache and hands it to the package installer.
 */
package com.renbelio.turboplus.activities

import android.app.Dialog
import android.app.NotificationManager
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.NotificationCompat
import androidx.core.content.FileProvider
import androidx.core.content.pm.PackageInfoCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelLazy
import androidx.lifecycle.lifecycleScope
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.renbelio.turboplus.R
import com.renbelio.turboplus.databinding.ActivityErrorBinding
import com.renbelio.turboplus.databinding.ActivityMainBinding
import com.renbelio.turboplus.dialogs.PaymentQrCodeDialog
import com.renbelio.turboplus.dialogs.SubscriptionExpiredDialog
import com.renbelio.turboplus.fragments.BannerFragment
import com.renbelio.turboplus.fragments.CanaisFragment
import com.renbelio.turboplus.fragments.FilmesFragment
import com.renbelio.turboplus.fragments.KidsFragment
import com.renbelio.turboplus.fragments.NativeSportsFragment
import com.renbelio.turboplus.fragments.SeriesFragment
import com.renbelio.turboplus.models.OtaUpdateResponseRenbeLio
import com.renbelio.turboplus.models.UserApiResponse
import com.renbelio.turboplus.network.RetrofitClient
import com.renbelio.turboplus.repository.LoginRepository
import com.renbelio.turboplus.services.StreamFlowService
import com.renbelio.turboplus.utils.AppStorage
import com.renbelio.turboplus.utils.Constants
import com.renbelio.turboplus.utils.UrlManager
import com.renbelio.turboplus.viewmodel.MainViewModel
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Tela principal: a barra de navegação troca os conteúdos em fragment_container (canais ao abrir).
 */
class MainActivity : AppCompatActivity() {

    /**
     * Built on first access and tied to this activity's viewModelStore, so the same instance
     * survives configuration changes.
     */
    internal val viewModel: MainViewModel by ViewModelLazy(
        MainViewModel::class, { viewModelStore }, { defaultViewModelProviderFactory },
        ViewModelExtrasProducer(null, this)
    )

    /**
     * Assigned in onCreate before clockTick or any listener runs, because those read it and would
     * throw while it is still unset.
     */
    internal lateinit var binding: ActivityMainBinding
    /**
     * Holds the error screen built by showErrorView; reloadContent dismisses it after a successful
     * reload, and onDestroy dismisses it too.
     */
    private var errorDialog: Dialog? = null
    /**
     * showError writes into this binding only while errorDialog is showing; each showErrorView
     * replaces it with the newly inflated screen.
     */
    private var errorBinding: ActivityErrorBinding? = null
    /**
     * Bound to the main looper, so clockTick can touch views.
     */
    private val clockHandler = Handler(Looper.getMainLooper())
    /**
     * Each run writes the current time and posts itself again after 30 seconds. Started at
     * 14:05:50, it shows 14:05 at once and 14:06 at 14:06:20. onDestroy removes the pending post
     * so the loop ends.
     */
    private val clockTick = object : Runnable {
        override fun run() {
            binding.txtHoraAtual.text = SimpleDateFormat("HH:mm", Locale.getDefault()).format(Date())
            clockHandler.postDelayed(this, 30_000L)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The binding is already inflated at this point, which clockTick.run needs because it
        // writes txtHoraAtual straight away instead of waiting 30 seconds.
        checkSecurityLevel()
        loadStoredUserData {}
        clockTick.run()
        StreamFlowService.loadStreamFlowConfig(this)
        setupNavigation()

        // Only on a fresh start; after recreation the FragmentManager restores the previous
        // fragment, and replacing it here would throw that state away.
        if (savedInstanceState == null) {
            val canais = CanaisFragment()
            showFragment(canais)
            // Posted so focus is requested after the commit has attached the fragment's view; the
            // null check skips it if the view is still missing.
            binding.fragmentContainer.post { if (canais.view != null) canais.requestInitialFocus() }
        }
        // These extras come from whichever activity started this one; each opens its dialog on top
        // of the channels screen.
        if (intent.getBooleanExtra("SHOW_EXPIRED_DIALOG", false)) {
            SubscriptionExpiredDialog.newInstance(true).show(supportFragmentManager, "SubscriptionExpiredDialog")
        }
        if (intent.getBooleanExtra("SHOW_ERROR_DIALOG", false)) {
            showErrorView("Não foi possível carregar o seu conteúdo. Tente novamente.")
        }
        // Runs on every onCreate, including after recreation, so the update check can repeat.
        checkOtaUpdate()
    }

    private fun setupNavigation() {
        binding.btnCanais.setOnClickListener { showFragment(CanaisFragment()) }
        binding.btnFilmes.setOnClickListener { showFragment(FilmesFragment()) }
        binding.btnSeries.setOnClickListener { showFragment(SeriesFragment()) }
        binding.btnKids.setOnClickListener { showFragment(KidsFragment()) }
        binding.btnJogos.setOnClickListener { showFragment(NativeSportsFragment()) }
        binding.btnDestaqueSlc.setOnClickListener { showFragment(BannerFragment()) }
        binding.btnNovidadesSlc.setOnClickListener { startActivity(Intent(this, FilmesActivity::class.java)) }
        binding.btnSearch.setOnClickListener { startActivity(Intent(this, SearchActivity::class.java)) }
        binding.inUsuario.setOnClickListener { startActivity(Intent(this, UserInfoActivity::class.java)) }
        binding.btnPaySlc.setOnClickListener {
            PaymentQrCodeDialog.newInstance().show(supportFragmentManager, "PaymentQrCodeDialog")
        }
        binding.imgReload.setOnClickListener { reloadContent {} }
        binding.btnChangeDns.setOnClickListener {
            AlertDialog.Builder(this)
                .setTitle("Trocar de Servidor")
                .setMessage("Deseja trocar de servidor? Você será redirecionado para a tela de login.")
                .setPositiveButton("Sim") { _, _ -> goToLogin() }
                .setNegativeButton("Cancelar", null)
                .show()
        }
        binding.imgSair.setOnClickListener {
            AlertDialog.Builder(this)
                .setTitle("Sair")
                .setMessage("Tem certeza que deseja sair do aplicativo?")
                .setPositiveButton("Sim") { _, _ -> finishAffinity() }
                .setNegativeButton("Não") { d, _ -> d.dismiss() }
                .show()
        }
    }

    /**
     * The whole back stack is popped and replace is committed without addToBackStack, so Back
     * never steps between tabs. Every click builds a new instance, even for the tab already shown.
     */
    private fun showFragment(fragment: Fragment) {
        supportFragmentManager.popBackStack(null, androidx.fragment.app.FragmentManager.POP_BACK_STACK_INCLUSIVE)
        supportFragmentManager.beginTransaction()
            .replace(R.id.fragment_container, fragment)
            .commit()
    }

    /** Tela de login do tipo do painel (como "Trocar Servidor" em UserInfoActivity), limpando a pilha. */
    private fun goToLogin() {
        // The login type is read inside the coroutine. Only "login2" picks LoginActivityUs; any
        // other value opens LoginActivity.
        lifecycleScope.launch {
            val activity = if (LoginRepository().getLoginType() == "login2") LoginActivityUs::class.java else LoginActivity::class.java
            startActivity(Intent(this@MainActivity, activity).apply {
                // CLEAR_TASK together with NEW_TASK empties the whole task, so Back from the login
                // screen cannot return here.
                flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
            })
            finish()
        }
    }

    /**
     * Baixa de novo, com o login salvo, os dados do usuário e as sete listas, salva e mostra; cada
     * falha vai para a sua mensagem.
     */
    internal fun reloadContent(onComplete: () -> Unit) {
        // All three values must be non-empty; otherwise the method returns through
        // reportMissingLoginData before any network call.
        val prefs = getSharedPreferences(Constants.PREFS_NAME, MODE_PRIVATE)
        val user = prefs.getString(Constants.KEY_USERNAME, null)
        val pass = prefs.getString(Constants.KEY_PASSWORD, null)
        val baseUrl = prefs.getString(Constants.KEY_BASE_URL, null)
        if (user.isNullOrEmpty() || pass.isNullOrEmpty() || baseUrl.isNullOrEmpty()) return reportMissingLoginData(onComplete)
        lifecycleScope.launch {
            try {
                val api = RetrofitClient.getApiForUrl(baseUrl)
                val userResponse = api.getUserInfo(user, pass)
                // A non-2xx user response goes to reportLoginError together with the response, and
                // the lists are not requested.
                if (!userResponse.isSuccessful) return@launch reportLoginError(userResponse, onComplete)
                // Read on IO, and use closes the body. A null body becomes "", which Gson parses
                // to null, so it ends in reportInvalidUserData.
                val body = withContext(Dispatchers.IO) { userResponse.body()?.use { it.string() }.orEmpty() }
                val userInfo = try {
                    // Malformed JSON hands the raw body to showResponseError.
                    Gson().fromJson(body, UserApiResponse::class.java)?.userInfo
                } catch (e: JsonSyntaxException) {
                    return@launch showResponseError(body, onComplete)
                }
                // The status must equal "Active", ignoring case: "active" passes, while "Expired"
                // or a missing status fails.
                if (userInfo == null || !"Active".equals(userInfo.status, ignoreCase = true)) {
                    return@launch reportInvalidUserData(onComplete)
                }
                // The six requests run one after another; a thrown error in any of them lands in
                // the catch below.
                val liveCategories = api.getLiveCategories(user, pass)
                val liveStreams = api.getLiveStreams(user, pass)
                val vodCategories = api.getVodCategories(user, pass)
                val vodStreams = api.getVodStreams(user, pass)
                val seriesCategories = api.getSeriesCategories(user, pass)
                val series = api.getSeries(user, pass)
                val lists = listOf(liveCategories, liveStreams, vodCategories, vodStreams, seriesCategories, series)
                // All six must succeed with a body, or nothing is saved, so stored data is never a
                // mix of old and new lists.
                if (lists.any { !it.isSuccessful || it.body() == null }) return@launch reportContentListsFailure(onComplete)
                // The !! calls below cannot fail, because the check above already rejected null
                // bodies. Saving runs on IO before the screen reloads from storage.
                withContext(Dispatchers.IO) {
                    saveUserData(userInfo, liveCategories.body()!!, liveStreams.body()!!, vodCategories.body()!!,
                        vodStreams.body()!!, seriesCategories.body()!!, series.body()!!)
                }
                // A successful reload closes the error screen, if one is open, before the stored
                // data is shown again.
                errorDialog?.dismiss()
                loadStoredUserData(onComplete)
            } catch (e: Exception) {
                // Cancellation is rethrown, so a coroutine stopped by the lifecycle is not
                // reported as a connection error.
                if (e is CancellationException) throw e
                Log.e("MainActivity", "Erro ao recarregar: ${e.message}")
                // Every other exception, from network or parsing, ends here.
                reportConnectionError(onComplete)
            }
        }
    }

    /**
     * Updates the error screen's text while that screen is showing; otherwise shows a long toast.
     */
    fun showError(message: String) {
        val errorView = errorBinding
        if (errorDialog?.isShowing == true && errorView != null) errorView.txtErrorMessage.text = message
        else Toast.makeText(this, message, Toast.LENGTH_LONG).show()
    }

    /** A tela de erro (activity_error) sobre a principal: tentar de novo, ir para o login ou sair. */
    private fun showErrorView(message: String) {
        // A new screen is inflated on every call. The user name and expiry are taken from
        // AppStorage now and are not refreshed afterwards.
        val view = ActivityErrorBinding.inflate(layoutInflater)
        view.txtErrorMessage.text = message
        view.txtUsuarioLogado.text = "Usuário: ${AppStorage.userInfo?.username ?: "-"}"
        view.txtVencimento.text = "Vencimento: ${vencimento()}"
        // Retry calls reloadContent, which dismisses this dialog once it succeeds.
        view.btnRetry.setOnClickListener { reloadContent {} }
        view.btnGoLogin.setOnClickListener { goToLogin() }
        view.btnExitApp.setOnClickListener { finishAffinity() }
        errorBinding = view
        errorDialog = Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen).apply {
            setContentView(view.root)
            // Not cancelable, so Back does nothing. The screen closes only through its buttons or
            // a successful reload.
            setCancelable(false)
            show()
        }
    }

    /**
     * exp_date is in seconds and is multiplied by 1000 for Date's milliseconds. Null, zero or a
     * negative value gives "N/A".
     */
    private fun vencimento(): String {
        val expDate = AppStorage.userInfo?.exp_date
        return if (expDate != null && expDate > 0) {
            SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(Date(expDate * 1000))
        } else {
            "N/A"
        }
    }

    fun displayUserInfo() {
        // Reads AppStorage.userInfo, so it shows "-" and "N/A" until user data has been stored.
        binding.txtVencimento.text = "Usuário: ${AppStorage.userInfo?.username ?: "-"}  |  Vencimento: ${vencimento()}"
    }

    /** Pergunta ao painel por uma versão mais nova que a instalada. */
    private fun checkOtaUpdate() {
        lifecycleScope.launch {
            try {
                // The installed version code is sent to the panel and is also compared with its
                // answer below.
                val installed = PackageInfoCompat.getLongVersionCode(packageManager.getPackageInfo(packageName, 0)).toInt()
                val response = RetrofitClient.getApiForUrl(UrlManager.getPanelBaseUrl())
                    .checkOtaUpdate(packageName = packageName, versionCode = installed)
                val info = response.body()
                // Needs a successful response whose versionCode is strictly greater, plus
                // isValidUpdate(). Installed 41 with an offer of 42 proceeds; an offer of 41 does
                // nothing.
                if (response.isSuccessful && info != null && info.versionCode > installed && info.isValidUpdate()) {
                    showOtaUpdateDialog(info)
                }
            } catch (e: Exception) {
                // Failures are only logged, so the user sees nothing when the check fails.
                Log.e("MainActivity", "Erro ao verificar atualização: ${e.message}")
            }
        }
    }

    /** Uma atualização obrigatória só oferece "Atualizar". */
    fun showUpdateDialog(updateInfo: OtaUpdateResponseRenbeLio) {
        // For a mandatory update the dialog is not cancelable and has no "Depois" button, so
        // "Atualizar" is the only way out.
        val dialog = AlertDialog.Builder(this)
            .setTitle("Atualização disponível")
            .setMessage("Versão ${updateInfo.versionName}\n\n${updateInfo.releaseNotes.orEmpty()}")
            .setPositiveButton("Atualizar") { _, _ -> downloadUpdate(updateInfo) }
            .setCancelable(!updateInfo.mandatory)
        if (!updateInfo.mandatory) dialog.setNegativeButton("Depois", null)
        dialog.show()
    }

    /** Baixa o APK com o progresso numa notificação e o entrega ao instalador. */
    private fun downloadUpdate(updateInfo: OtaUpdateResponseRenbeLio) {
        // The manager may be null; every use goes through ?., so the download still runs without
        // notifications.
        val manager = NotificationApi.getSystemService(this, NotificationManager::class.java)
        // Channels exist only from API 26, which matches the requirement of
        // NotificationApi.createNotificationChannel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager?.createNotificationChannel(NotificationApi.createNotificationChannel(
                OTA_CHANNEL_ID, "Atualizações", NotificationManager.IMPORTANCE_LOW))
        }
        // One builder is reused for every progress update; setOnlyAlertOnce keeps those updates
        // from alerting again.
        val notification = NotificationCompat.Builder(this, OTA_CHANNEL_ID)
            .setSmallIcon(android.R.drawable.stat_sys_download)
            .setContentTitle("Baixando atualização ${updateInfo.versionName}")
            .setOnlyAlertOnce(true)
        lifecycleScope.launch {
            try {
                val file = withContext(Dispatchers.IO) {
                    // The request and all file writing run on the IO dispatcher.
                    val response = RetrofitClient.getDownloadApi().downloadFile(updateInfo.getUrl())
                    val body = response.body()
                    // A failed status or a missing body becomes an IOException, which is handled
                    // by the catch below.
                    if (!response.isSuccessful || body == null) throw IOException("HTTP ${response.code()}")
                    // Uses the Content-Length when it is positive, otherwise fileSize from the
                    // update info. If neither is positive, the percentage stays 0.
                    val total = body.contentLength().takeIf { it > 0 } ?: updateInfo.fileSize
                    // Written into cacheDir, replacing any earlier file of the same name.
                    val file = File(cacheDir, updateInfo.apkFilename ?: "update.apk")
                    body.byteStream().use { input ->
                        file.outputStream().use { output ->
                            val buffer = ByteArray(8192)
                            var done = 0L
                            var shown = -1
                            while (true) {
                                val n = input.read(buffer)
                                if (n < 0) break
                                output.write(buffer, 0, n)
                                done += n
                                // With total 50,000,000 and done 12,500,000, percent is 25.
                                val percent = if (total > 0) (done * 100 / total).toInt() else 0
                                // Notifies only when the whole percentage changes, not once per 8
                                // KB chunk.
                                if (percent != shown) {
                                    shown = percent
                                    manager?.notify(OTA_NOTIFICATION_ID, notification.setProgress(100, percent, false).build())
                                }
                            }
                        }
                    }
                    file
                }
                // setProgress(0, 0, false) removes the bar once the download is complete.
                manager?.notify(OTA_NOTIFICATION_ID,
                    notification.setContentText("Download concluído").setProgress(0, 0, false).build())
                // The authority must match a FileProvider the app declares, and that provider's
                // paths must cover cacheDir, or this call throws.
                val uri = FileProvider.getUriForFile(this@MainActivity, "$packageName.fileprovider", file)
                startActivity(Intent(Intent.ACTION_VIEW).apply {
                    setDataAndType(uri, "application/vnd.android.package-archive")
                    // The read grant lets the installer open the content URI; NEW_TASK lets the
                    // installer start in a task of its own.
                    addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_ACTIVITY_NEW_TASK)
                })
            } catch (e: Exception) {
                // On any failure the notification is removed and the error is shown. A mandatory
                // update reopens its dialog, so it cannot be skipped.
                manager?.cancel(OTA_NOTIFICATION_ID)
                showError("Falha ao baixar a atualização: ${e.message}")
                if (updateInfo.mandatory) showUpdateDialog(updateInfo)
            }
        }
    }

    override fun onDestroy() {
        // Stops the 30-second loop, so it no longer posts writes to this activity's binding.
        clockHandler.removeCallbacks(clockTick)
        // Dismissed here so the dialog's window does not outlive the activity.
        errorDialog?.dismiss()
        super.onDestroy()
    }

    private companion object {
        /**
         * The notification channel used for the APK download.
         */
        const val OTA_CHANNEL_ID = "ota_update"
        /**
         * One fixed id, so every progress update replaces the same notification.
         */
        const val OTA_NOTIFICATION_ID = 1001
    }
}
