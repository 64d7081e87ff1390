/*
 * Shows a full-screen dialog that cannot be cancelled when the subscription has expired or is
 * about to. It reads cached user info, starts a status check, shows the user and the expiry time,
 * and starts a countdown driven by a main-thread Handler and AutoCounterTick. Its buttons
 * reconnect with the saved credentials, open the login screen that matches the panel's login type,
 * close the app, or fetch a payment URL from the panel and draw it as a QR code with ZXing.
 * Network work runs in lifecycleScope coroutines, and every view change is switched back to
 * Dispatchers.Main. Many members are internal so helper steps in the same package can change the
 * views, the counters and the Recarregar button.
 */
package com.renbelio.turboplus.dialogs

import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.util.Log
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import com.google.gson.Gson
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.MultiFormatWriter
import com.renbelio.turboplus.R
import com.renbelio.turboplus.activities.LoginActivity
import com.renbelio.turboplus.models.LoginTypeResponse
import com.renbelio.turboplus.models.QrCodeResponse
import com.renbelio.turboplus.network.RetrofitClient
import com.renbelio.turboplus.utils.CacheManager
import com.renbelio.turboplus.utils.NetworkTimeHelper
import com.renbelio.turboplus.utils.UrlManager
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Every view is looked up once in onCreateDialog. The countdown state lives in the fields below,
 * and onDestroy tears it down.
 */
class SubscriptionExpiredDialog : DialogFragment() {

    companion object {
        private const val ARG_IS_EXPIRED = "is_expired"
        private const val TAG = "SubscriptionExpiredDialog"

        /**
         * The flag is stored in the arguments Bundle so it survives when the fragment is
         * recreated. onCreate reads it back.
         */
        fun newInstance(isExpired: Boolean = true): SubscriptionExpiredDialog {
            return SubscriptionExpiredDialog().apply {
                arguments = Bundle().apply {
                    putBoolean(ARG_IS_EXPIRED, isExpired)
                }
            }
        }
    }

    /**
     * This is created again on the main looper by each startAutoCounter call. onDestroy sets it to
     * null after removing its pending callbacks.
     */
    internal var countdownHandler: Handler? = null
    private var countdownRunnable: Runnable? = null
    /**
     * This counts the automatic checks made. resetarLimite sets it back to 0, and
     * exibirLimiteAtingido reports maxAutoChecks (10) as the limit.
     */
    internal var autoCheckCounter = 0
    internal val maxAutoChecks = 10

    private var isExpiredCase = true

    /**
     * These lateinit views are assigned only in initializeViews. Reading one before onCreateDialog
     * has run throws UninitializedPropertyAccessException.
     */
    internal lateinit var imgQrCode: ImageView
    internal lateinit var txtMessage: TextView
    private lateinit var txtUsuarioLogado: TextView
    internal lateinit var txtVencimento: TextView
    internal lateinit var txtStatus: TextView
    internal lateinit var txtContador: TextView
    private lateinit var btnRecarregar: Button
    private lateinit var btnLogin: Button
    private lateinit var btnSair: Button
    internal lateinit var btnGerarQrCode: Button

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When there is no arguments Bundle, or it has no key, this falls back to true, the same
        // default as newInstance.
        isExpiredCase = arguments?.getBoolean(ARG_IS_EXPIRED, true) ?: true
    }

    /**
     * Order matters here. initializeViews must run first because the three calls after it all use
     * the lateinit views, and initializeViews also starts the subscription status check.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return Dialog(requireContext()).apply {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            setContentView(R.layout.dialog_expired)
            window?.apply {
                setLayout(
                    android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                    android.view.ViewGroup.LayoutParams.MATCH_PARENT
                )
                setBackgroundDrawable(android.graphics.drawable.ColorDrawable(Color.TRANSPARENT))
                // These flags hide the navigation and status bars. With IMMERSIVE_STICKY, a swipe
                // shows them only for a moment.
                decorView.systemUiVisibility = (
                        android.view.View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                                android.view.View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or
                                android.view.View.SYSTEM_UI_FLAG_FULLSCREEN)
                addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            }
            // Back presses and touches outside the dialog do not close it, so the buttons are the
            // only way out.
            setCancelable(false)
            initializeViews(this)
            carregarUsuarioEExpiracao()
            setupClickListeners()
            startAutoCounter()
        }
    }

    /**
     * Removing every pending callback stops countdown ticks from firing after the fragment is
     * gone. Setting the fields to null lets a later startAutoCounter start clean.
     */
    override fun onDestroy() {
        super.onDestroy()
        countdownHandler?.removeCallbacksAndMessages(null)
        countdownHandler = null
        countdownRunnable = null
    }

    private fun initializeViews(dialog: Dialog) {
        imgQrCode = dialog.findViewById(R.id.imgQrCode)
        txtMessage = dialog.findViewById(R.id.txtMessage)
        txtUsuarioLogado = dialog.findViewById(R.id.txtUsuarioLogado)

        txtVencimento = dialog.findViewById(R.id.txtVencimento)
        txtStatus = dialog.findViewById(R.id.txtStatus)
        txtContador = dialog.findViewById(R.id.txtContador)

        btnRecarregar = dialog.findViewById(R.id.btnRecarregar)
        btnLogin = dialog.findViewById(R.id.btnLogin)
        btnSair = dialog.findViewById(R.id.btnSair)
        btnGerarQrCode = dialog.findViewById(R.id.btnGerarQrCode)

        // The check starts only after every view field is assigned, because the task receives this
        // dialog and may update those views.
        verificarStatusAssinatura()
    }

    private fun verificarStatusAssinatura() {
        val userInfo = CacheManager.loadUserInfo(requireContext())
        // exp_date is null when no user info is cached, and it is passed to the task unchanged.
        val timestampExp = userInfo?.exp_date

        Log.d(TAG, "=== INICIANDO VERIFICAÇÃO ===")
        Log.d(TAG, "UserInfo: $userInfo")
        Log.d(TAG, "TimestampExp: $timestampExp")

        lifecycleScope.launch {
            VerificarStatusAssinaturaTask(timestampExp, this@SubscriptionExpiredDialog).run()
        }
    }

    private fun setupClickListeners() {
        // The limit is reset first, which re-enables the button and restores its look. Only then
        // does the manual reconnection lock it again.
        btnRecarregar.setOnClickListener {
            resetarLimite()
            tentarReconectar()
        }
        btnLogin.setOnClickListener {
            navegarParaTelaLoginCorreta()
        }
        btnSair.setOnClickListener {
            // This finishes this activity and every activity below it in the same task.
            requireActivity().finishAffinity()
        }
        btnGerarQrCode.setOnClickListener {
            gerarQrCodePagamento()
        }
    }

    private fun gerarQrCodePagamento() {
        // The button stays disabled while a request is in flight, which stops repeated taps from
        // sending duplicate requests. The finally block re-enables it.
        btnGerarQrCode.isEnabled = false
        btnGerarQrCode.text = "Gerando QR Code..."

        lifecycleScope.launch {
            try {
                val deviceId = getRealAndroidId()
                Log.d(TAG, "Gerando QR Code para Android ID: $deviceId")

                // The panel URL is read on every tap, so the current value from UrlManager is
                // always used.
                val currentPanelUrl = UrlManager.getPanelBaseUrl()

                val retrofitForPanel = RetrofitClient.getApiForUrl(currentPanelUrl)

                val response = retrofitForPanel.getPaymentQrCode(
                    deviceId = deviceId
                )

                if (response.isSuccessful) {
                    val qrData: QrCodeResponse? = response.body()
                    Log.d(TAG, "Resposta da API: $qrData")

                    // The result must be explicitly true. A null body or success false leads to
                    // the server's error text or to a generic message.
                    if (qrData?.success == true) {
                        val payUrl = qrData.pay_url
                        if (payUrl != null) {
                            Log.d(TAG, "Pay URL recebida: $payUrl")
                            // The bitmap is null if encoding failed, and it is passed on
                            // unchanged.
                            val qrBitmap = generateQRCode(payUrl, 400, 400)
                            Log.d(TAG, "QR Bitmap gerado: ${qrBitmap != null}")

                            withContext(Dispatchers.Main) {
                                showQrCodeFromBitmap(this@SubscriptionExpiredDialog, qrBitmap)
                            }
                        } else {
                            Log.e(TAG, "URL de pagamento nula")
                            withContext(Dispatchers.Main) {
                                exibirErroQrCode("URL de pagamento não recebida")
                            }
                        }
                    } else {
                        Log.e(TAG, "Erro na resposta da API: ${qrData?.error}")
                        withContext(Dispatchers.Main) {
                            exibirErroQrCode(qrData?.error ?: "Erro ao obter QR Code")
                        }
                    }
                } else {
                    Log.e(TAG, "Erro HTTP: ${response.code()}")
                    withContext(Dispatchers.Main) {
                        exibirErroQrCode("Erro HTTP: ${response.code()}")
                    }
                }
            } catch (e: Exception) {
                Log.e(TAG, "Exceção ao gerar QR Code: ${e.message}", e)
                withContext(Dispatchers.Main) {
                    showQrCodeException(this@SubscriptionExpiredDialog, e)
                }
            } finally {
                // The finally block runs after success, an error response or an exception, so the
                // label and the enabled state always come back.
                withContext(Dispatchers.Main) {
                    btnGerarQrCode.isEnabled = true
                    btnGerarQrCode.text = "Gerar QR Code"
                }
            }
        }
    }

    /**
     * If ANDROID_ID is empty or the lookup throws, this returns "android_" plus the first 8
     * characters of a random UUID. That gives a new value on every call, so repeated calls do not
     * match unless the value is saved, as getDeviceId does.
     */
    private fun getRealAndroidId(): String {
        return try {
            val androidId = Settings.Secure.getString(requireContext().contentResolver, Settings.Secure.ANDROID_ID)
            if (!androidId.isNullOrEmpty()) androidId
            else ("android_" + UUID.randomUUID().toString().substring(0, 8))
        } catch (e: Exception) {
            ("android_" + UUID.randomUUID().toString().substring(0, 8))
        }
    }

    /**
     * ZXing builds a bit matrix of exactly the requested size, with a 1-module margin and level M
     * error correction. Each cell is then copied pixel by pixel, which means 160,000 setPixel
     * calls for 400 by 400. Any exception is logged and turned into null.
     */
    private fun generateQRCode(text: String, width: Int, height: Int): Bitmap? {
        return try {
            val hints = mapOf(
                EncodeHintType.MARGIN to 1,
                EncodeHintType.ERROR_CORRECTION to com.google.zxing.qrcode.decoder.ErrorCorrectionLevel.M
            )
            // Codifica para matriz de bits
            val bitMatrix = MultiFormatWriter().encode(
                text,
                BarcodeFormat.QR_CODE,
                width,
                height,
                hints
            )

            // Converte a matriz de bits para um Bitmap
            val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
            for (x in 0 until width) {
                for (y in 0 until height) {
                    bitmap.setPixel(
                        x, y,
                        if (bitMatrix[x, y]) android.graphics.Color.BLACK else android.graphics.Color.WHITE
                    )
                }
            }
            bitmap
        } catch (e: Exception) {
            Log.e(TAG, "Erro ao gerar QR Code: ${e.message}")
            null
        }
    }

    /**
     * The QR image is hidden and a fixed message is shown. The toast carries the specific reason.
     */
    internal fun exibirErroQrCode(mensagem: String) {
        imgQrCode.visibility = View.GONE
        txtMessage.text = "Erro ao gerar QR Code. Tente novamente."
        Toast.makeText(requireContext(), mensagem, Toast.LENGTH_LONG).show()
    }

    /**
     * The id is saved under "device_id" on first use, so later calls return the same value, even
     * when it was a random fallback.
     */
    private fun getDeviceId(): String {
        val prefs = requireContext().getSharedPreferences("UnitVPrefs", android.content.Context.MODE_PRIVATE)
        var deviceId = prefs.getString("device_id", null)

        if (deviceId.isNullOrEmpty()) {
            deviceId = getRealAndroidId()
            prefs.edit().putString("device_id", deviceId).apply()
        }
        return deviceId
    }

    /**
     * The username falls back to "Desconhecido" when none is saved. The expiry text is filled in
     * by the suspend overload inside a coroutine.
     */
    private fun carregarUsuarioEExpiracao() {
        val prefs = requireContext().getSharedPreferences("UnitVPrefs", android.content.Context.MODE_PRIVATE)
        val username = prefs.getString("username", "Desconhecido")
        txtUsuarioLogado.text = "Usuário: $username"

        // Obter o timestamp de expiração do cache
        val userInfo = CacheManager.loadUserInfo(requireContext())
        val timestampExp = userInfo?.exp_date

        lifecycleScope.launch {
            carregarUsuarioEExpiracao(timestampExp)
        }
    }

    /**
     * The panel's login type picks the login screen; an empty body, an HTTP error or an exception
     * open the default login (LoginActivity). Every outcome clears the saved data first.
     */
    private fun navegarParaTelaLoginCorreta() {
        btnLogin.isEnabled = false
        btnLogin.text = "Carregando..."

        lifecycleScope.launch {
            try {
                val currentPanelUrl = UrlManager.getPanelBaseUrl()

                val retrofitForPanel = RetrofitClient.getApiForUrl(currentPanelUrl)

                val response = retrofitForPanel.getLoginType()

                if (response.isSuccessful) {
                    // The body is read as a raw string and parsed with Gson. A null or empty
                    // string goes to the default login, and malformed JSON throws into the catch
                    // below, which does the same.
                    val jsonString = response.body()?.string()
                    if (!jsonString.isNullOrEmpty()) {
                        val gson = Gson()
                        val loginTypeResponse = gson.fromJson(jsonString, LoginTypeResponse::class.java)
                        val loginType = loginTypeResponse.type

                        withContext(Dispatchers.Main) {
                            Log.d(TAG, "Tipo de login: $loginType")
                            launchCorrectLogin(this@SubscriptionExpiredDialog, loginType)
                        }
                    } else {
                        withContext(Dispatchers.Main) {
                            navigateToDefaultLogin(this@SubscriptionExpiredDialog)
                        }
                    }
                } else {
                    withContext(Dispatchers.Main) {
                        navigateToDefaultLogin(this@SubscriptionExpiredDialog)
                    }
                }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    navigateToDefaultLogin(this@SubscriptionExpiredDialog)
                }
            }
        }
    }

    /**
     * NEW_TASK together with CLEAR_TASK makes LoginActivity the root of a fresh task. Both the
     * cache and UnitVPrefs are wiped first, so a later tentarReconectar finds no saved
     * credentials.
     */
    internal fun navegarParaLoginPadrao() {
        val intent = Intent(requireContext(), LoginActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        CacheManager.clearCache(requireContext())
        requireContext().getSharedPreferences("UnitVPrefs", android.content.Context.MODE_PRIVATE).edit().clear().apply()
        startActivity(intent)
        requireActivity().finish()
    }

    /**
     * Old callbacks are removed first so only one tick chain is ever pending. The first tick fires
     * after 1000 ms.
     */
    internal fun startAutoCounter() {
        countdownHandler?.removeCallbacksAndMessages(null)
        // An IntRef lets AutoCounterTick change the same counter value from one tick to the next.
        // It starts at 120 on every restart.
        val contador = Ref.IntRef().apply { element = 120 }
        if (autoCheckCounter == 0) {
            autoCheckCounter = 0
        }

        // Contagem regressiva; ao chegar a zero faz uma verificação automática até o limite
        countdownRunnable = AutoCounterTick(contador, this)
        // A Handler on the main looper makes each tick run on the UI thread, where the views can
        // be changed.
        countdownHandler = Handler(Looper.getMainLooper())
        countdownHandler?.postDelayed(countdownRunnable!!, 1000)
    }

    /**
     * The button is dimmed to half alpha and disabled. Only resetarLimite reverses this.
     */
    internal fun exibirLimiteAtingido() {
        txtContador.text = "✓ Limite de $maxAutoChecks verificações atingido"
        txtContador.setTextColor(Color.parseColor("#FF6B6B"))
        btnRecarregar.isEnabled = false
        btnRecarregar.alpha = 0.5f
        btnRecarregar.text = "Limite atingido"
        Toast.makeText(requireContext(), "Limite de verificações automáticas atingido. Clique em Login para tentar novamente.", Toast.LENGTH_LONG).show()
    }

    /**
     * This undoes exibirLimiteAtingido and puts the automatic check count back to zero.
     */
    internal fun resetarLimite() {
        autoCheckCounter = 0
        txtContador.setTextColor(Color.parseColor("#B0B0B0"))
        btnRecarregar.isEnabled = true
        btnRecarregar.alpha = 1.0f
        btnRecarregar.text = "Recarregar"
    }

    /**
     * The username, password and baseUrl must all be saved. If any one is null or empty,
     * onComplete gets false, and the toast is shown only for a manual press.
     */
    internal fun tentarReconectar(
        isAutoCheck: Boolean = false,
        onComplete: ((Boolean) -> Unit)? = null
    ) {
        val prefs = requireContext().getSharedPreferences("UnitVPrefs", android.content.Context.MODE_PRIVATE)
        val savedUsername = prefs.getString("username", null)
        val savedPassword = prefs.getString("password", null)
        val baseUrl = prefs.getString("baseUrl", null)

        if (savedUsername.isNullOrEmpty() || savedPassword.isNullOrEmpty() || baseUrl.isNullOrEmpty()) {
            if (!isAutoCheck) {
                Toast.makeText(requireContext(), "Dados de login ausentes. Faça login novamente.", Toast.LENGTH_LONG).show()
            }
            onComplete?.invoke(false)
            return
        }

        // Only a manual press locks the button; the Reconnect* step that ends the check resets it.
        if (!isAutoCheck) {
            btnRecarregar.isEnabled = false
            btnRecarregar.text = "Verificando..."
        }

        // The server is asked again (streams, then user info); reconnect() reports the outcome.
        lifecycleScope.launch(Dispatchers.IO) {
            // This runs on Dispatchers.IO, so any view change that follows must switch to Main
            // first.
            reconnect(baseUrl, savedUsername, savedPassword, this@SubscriptionExpiredDialog, isAutoCheck, onComplete)
        }
    }

    /**
     * A null or non-positive timestamp returns early and leaves the views as they are. The
     * timestamp is in seconds and is multiplied by 1000 for Date. The date is formatted with the
     * device locale.
     */
    internal suspend fun updateExpirationInfoInCoroutine(timestampExp: Long?) {
        if (timestampExp == null || timestampExp <= 0L) return

        val date = Date(timestampExp * 1000)
        val dateFormat = SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.getDefault())
        val expDate = dateFormat.format(date)

        // The current time comes from NetworkTimeHelper and is compared in the same seconds unit
        // as timestampExp.
        val currentTime = NetworkTimeHelper.getCurrentTimestamp()
        // Reaching the expiry second exactly already counts as expired, as in reconnect().
        val isExpired = currentTime >= timestampExp
        // Once expired, the difference is the time since expiry ("Expirado há 3d 2h 0m").
        val timeDiff = if (isExpired) NetworkTimeHelper.formatTimeDifference(currentTime, timestampExp)
            else NetworkTimeHelper.formatTimeDifference(timestampExp, currentTime)

        withContext(Dispatchers.Main) {
            updateExpirationInfo(isExpired, this@SubscriptionExpiredDialog, expDate, timeDiff)
            // This text is set after updateExpirationInfo returns, so it is the final status line
            // for both cases.
            txtStatus.text = if (isExpired) "Expirado há $timeDiff" else "Expira em $timeDiff"
        }
    }

    /**
     * This restores the label and the enabled state but not the alpha. Alpha is set back to full
     * only by resetarLimite.
     */
    internal fun resetRecarregarButton() {
        btnRecarregar.isEnabled = true
        btnRecarregar.text = "Recarregar"
    }
}
