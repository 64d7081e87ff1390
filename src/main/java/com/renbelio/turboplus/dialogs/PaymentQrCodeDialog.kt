/*
 * Shows a full-screen dialog that the user cannot cancel. It asks the panel server for a payment
 * link tied to this device, draws it as a QR code, and then polls the user's account to see
 * whether the subscription expiry moved forward. On creation it records the cached expiry date as
 * a baseline, starts the QR request and starts a 30-minute countdown on the main looper. When the
 * countdown reaches zero it runs an automatic check. Manual checks from the button and automatic
 * checks share one counter capped at ten. A later expiry than the baseline counts as success: the
 * new user info is cached and the dialog closes after three seconds.
 */
package com.renbelio.turboplus.dialogs

import android.app.Dialog
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.provider.Settings
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.Window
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
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel
import com.renbelio.turboplus.R
import com.renbelio.turboplus.models.UserApiResponse
import com.renbelio.turboplus.network.RetrofitClient
import com.renbelio.turboplus.utils.CacheManager
import com.renbelio.turboplus.utils.UrlManager
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PaymentQrCodeDialog : DialogFragment() {

    private lateinit var imgQrCode: ImageView
    private lateinit var txtMessage: TextView
    private lateinit var txtTempoRestante: TextView
    private lateinit var btnVerificar: Button
    private lateinit var btnFechar: Button

    /**
     * Main-looper handler that drives the countdown ticks. startCountdown replaces it and
     * onDestroy nulls it, so the safe-call repost inside the tick is skipped after destruction.
     */
    private var countdownHandler: android.os.Handler? = null
    private var countdownRunnable: java.lang.Runnable? = null
    /**
     * Decremented once per tick and never reset by startCountdown. A countdown restarted after an
     * automatic check therefore sees 0 and runs the next check on its first tick.
     */
    private var secondsRemaining = 30 * 60 // 30 minutos em segundos

    /**
     * Expiry baseline read from the cache when the dialog opens. A null baseline is compared as
     * 0L, so any non-null expiry returned later counts as a renewal.
     */
    private var originalExpirationDate: Long? = null
    /**
     * Incremented only when a check completes and finds no renewal, whether manual or automatic.
     * Network, parse and missing-credential failures never count toward the cap.
     */
    private var autoCheckCounter = 0
    private val maxAutoChecks = 10 // 10 verificações automáticas

    companion object {
        fun newInstance(): PaymentQrCodeDialog {
            return PaymentQrCodeDialog()
        }

        private const val TAG = "PaymentQrCodeDialog"
    }

    /**
     * The order below matters. The lateinit views must be bound before generateQrCode and
     * startCountdown touch them, and the expiry baseline must be read before any check can compare
     * against it.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = Dialog(requireContext())
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_payment_qrcode)

        dialog.window?.apply {
            setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT))
            // Hides the status and navigation bars. The sticky immersive flag lets them reappear
            // only briefly on a swipe.
            decorView.systemUiVisibility = (
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                            View.SYSTEM_UI_FLAG_FULLSCREEN or
                            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    )
        }

        // Back presses and outside touches do not close the dialog. It closes only through the
        // Fechar button or the automatic dismiss after a confirmed payment.
        dialog.setCancelable(false)

        initializeViews(dialog)
        loadOriginalExpirationDate()
        generateQrCode()
        startCountdown()

        return dialog
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops pending countdown ticks posted through countdownHandler. Nulling the fields stops
        // the runnable from reposting itself.
        countdownHandler?.removeCallbacksAndMessages(null)
        countdownHandler = null
        countdownRunnable = null
    }

    private fun initializeViews(dialog: Dialog) {
        imgQrCode = dialog.findViewById(R.id.imgQrCodePayment)
        txtMessage = dialog.findViewById(R.id.txtMessagePayment)
        txtTempoRestante = dialog.findViewById(R.id.txtTempoRestante)
        btnVerificar = dialog.findViewById(R.id.btnVerificarPagamento)
        btnFechar = dialog.findViewById(R.id.btnFecharPayment)

        setupClickListeners()
    }

    private fun setupClickListeners() {
        btnVerificar.setOnClickListener {
            verificarPagamento()
        }

        btnFechar.setOnClickListener {
            dismiss()
        }
    }

    // Carregar data original
    private fun loadOriginalExpirationDate() {
        // A missing cache entry leaves the baseline null, which later comparisons treat as 0L.
        val userData = CacheManager.loadUserInfo(requireContext())
        originalExpirationDate = userData?.exp_date
        Log.d(TAG, "Data de expiração original guardada: $originalExpirationDate")
    }

    private fun generateQrCode() {
        // lifecycleScope cancels this coroutine when the fragment's lifecycle is destroyed, so a
        // late response does not touch the views.
        lifecycleScope.launch {
            // When the fallback ID is used it is random, so each dialog opening may send a
            // different deviceId.
            val androidId = getRealAndroidId()

            try {
                Log.d(TAG, "Gerando QR Code de pagamento para Android ID: $androidId")

                // Uses the panel base URL from UrlManager, not the login baseUrl that
                // verificarPagamento reads from preferences.
                val api = RetrofitClient.getApiForUrl(UrlManager.getPanelBaseUrl())
                val response = api.getPaymentQrCode(deviceId = androidId)

                if (response.isSuccessful) {
                    val paymentResponse = response.body()
                    Log.d(TAG, "Resposta da API: $paymentResponse")

                    // Both an HTTP 2xx status and a true success flag are required. A successful
                    // body without pay_url is reported separately through the run branch below.
                    if (paymentResponse != null && paymentResponse.success) {
                        paymentResponse.pay_url?.let { payUrl ->
                            Log.d(TAG, "Pay URL recebida: $payUrl")

                            // The 400x400 bitmap is built on the thread running this coroutine,
                            // before switching to Main for display.
                            val qrBitmap = generateQRCode(payUrl, 400, 400)
                            Log.d(TAG, "QR Bitmap gerado: ${qrBitmap != null}")

                            withContext(Dispatchers.Main) {
                                if (qrBitmap != null) {
                                    imgQrCode.visibility = View.VISIBLE
                                    // Clears any tint and background the layout may have set, so
                                    // the black and white modules show exactly as generated.
                                    imgQrCode.clearColorFilter()
                                    imgQrCode.setImageBitmap(qrBitmap)
                                    imgQrCode.setBackgroundColor(android.graphics.Color.TRANSPARENT)
                                    imgQrCode.invalidate()
                                    txtMessage.text = "Escaneie o QR Code para realizar o pagamento"
                                    Log.d(TAG, "QR Code exibido no ImageView")
                                } else {
                                    Log.e(TAG, "Falha ao gerar QR Code - bitmap é nulo")
                                    exibirErroQrCode("Erro ao gerar QR Code")
                                }
                            }
                        } ?: run {
                            Log.e(TAG, "URL de pagamento nula")
                            withContext(Dispatchers.Main) {
                                exibirErroQrCode("URL de pagamento não disponível")
                            }
                        }
                    } else {
                        Log.e(TAG, "Erro na resposta da API: ${paymentResponse?.error}")
                        withContext(Dispatchers.Main) {
                            exibirErroQrCode("Erro na API: ${paymentResponse?.error}")
                        }
                    }
                } else {
                    Log.e(TAG, "Erro HTTP: ${response.code()}")
                    withContext(Dispatchers.Main) {
                        exibirErroQrCode("Erro de conexão: ${response.code()}")
                    }
                }
            } catch (e: Exception) {
                Log.e(TAG, "Exceção ao gerar QR Code: ${e.message}", e)
                withContext(Dispatchers.Main) {
                    exibirErroQrCode("Erro: ${e.message}")
                }
            }
        }
    }

    private fun startCountdown() {
        // Removes ticks from the previous handler before replacing it. Without this, two runnables
        // would each decrement secondsRemaining, and the clock would run twice as fast.
        countdownHandler?.removeCallbacksAndMessages(null)

        countdownRunnable = object : java.lang.Runnable {
            override fun run() {
                if (secondsRemaining > 0) {
                    val minutes = secondsRemaining / 60
                    val seconds = secondsRemaining % 60
                    // Example: secondsRemaining 65 gives minutes 1 and seconds 5, shown as "1:05"
                    // because %02d pads the seconds. The first tick after opening shows 1800 as
                    // "30:00".
                    txtTempoRestante.text = "Tempo restante: $minutes:${String.format("%02d", seconds)}"
                    secondsRemaining--
                    countdownHandler?.postDelayed(this, 1000)
                } else {
                    txtTempoRestante.text = "Tempo esgotado - verificando..."
                    // The runnable does not repost here, so ticking stops. It resumes only if the
                    // not-renewed branch of this automatic check schedules startCountdown.
                    verificarPagamento(true) // Verificação automática
                }
            }
        }

        countdownHandler = Handler(android.os.Looper.getMainLooper())
        countdownHandler?.postDelayed(countdownRunnable!!, 1000)
    }

    // Verifica se a assinatura foi renovada após o pagamento
    private fun verificarPagamento(isAutoCheck: Boolean = false) {
        // Verificar limite de verificações automáticas
        if (autoCheckCounter >= maxAutoChecks && isAutoCheck) {
            // Only automatic checks return here. Once the limit is reached, exibirLimiteAtingido
            // has also disabled the button, which blocks further manual checks.
            exibirLimiteAtingido()
            return
        }

        // Manual checks disable the button until the coroutine resets it, so a second press cannot
        // start a parallel request. Automatic checks leave the button as it is.
        if (!isAutoCheck) {
            btnVerificar.isEnabled = false
            btnVerificar.text = "Verificando..."
        }

        lifecycleScope.launch {
            try {
                // Obter dados do login
                val sharedPref = requireContext().getSharedPreferences("UnitVPrefs", Context.MODE_PRIVATE)
                val username = sharedPref.getString("username", null)
                val password = sharedPref.getString("password", null)
                val baseUrl = sharedPref.getString("baseUrl", null)

                // If any of the three stored values is missing or empty, the user gets "Dados de
                // login não encontrados" and the attempt is not counted.
                if (!username.isNullOrEmpty() && !password.isNullOrEmpty() && !baseUrl.isNullOrEmpty()) {
                    // Points the shared RetrofitClient at the stored login server before reading
                    // RetrofitClient.api. Other callers of RetrofitClient.api see this base URL
                    // afterwards.
                    RetrofitClient.configureRetrofit(baseUrl)
                    val api = RetrofitClient.api

                    val response = api.getUserInfo(username, password)
                    if (response.isSuccessful) {
                        val responseBody = response.body()

                        // Ler o corpo da resposta como JSON
                        val jsonString = responseBody?.string()
                        if (!jsonString.isNullOrEmpty()) {
                            val gson = Gson()
                            // The body is read once as a raw string and parsed with Gson.
                            // Malformed JSON throws and lands in the catch block below.
                            val userInfoResponse = gson.fromJson(jsonString, UserApiResponse::class.java)
                            val userInfo = userInfoResponse.userInfo

                            if (userInfo != null) {
                                // VERIFICAÇÃO DE RENOVAÇÃO
                                val newExpirationDate = userInfo.exp_date
                                withContext(Dispatchers.Main) {
                                    // Example: a baseline of 1700000000 and a new value of
                                    // 1800000000 means success. An equal value means not yet
                                    // renewed. A null new value is never treated as success.
                                    if (newExpirationDate != null && newExpirationDate > (originalExpirationDate ?: 0L)) {
                                        // ✅ HOUVE RENOVAÇÃO!
                                        CacheManager.saveUserInfo(requireContext(), userInfo)
                                        exibirSucessoPagamento()
                                    } else {
                                        // ❌ Ainda não renovou
                                        autoCheckCounter++

                                        if (autoCheckCounter >= maxAutoChecks) {
                                            exibirLimiteAtingido()
                                        } else {
                                            if (!isAutoCheck) {
                                                Toast.makeText(requireContext(), "Pagamento ainda não confirmado. Verificaremos automaticamente.", Toast.LENGTH_SHORT).show()
                                            }
                                            resetVerificarButton()

                                            // Se foi verificação automática, reiniciar countdown após 3 minutos
                                            if (isAutoCheck) {
                                                // After 180000 ms the countdown restarts with
                                                // secondsRemaining already at 0. The next automatic
                                                // check therefore fires one second later, so
                                                // automatic checks repeat about every three minutes
                                                // until success or the limit.
                                                Handler(android.os.Looper.getMainLooper()).postDelayed({
                                                    startCountdown()
                                                }, 180000) // 3 minutos
                                            }
                                        }
                                    }
                                }
                            } else {
                                withContext(Dispatchers.Main) {
                                    exibirErroVerificacao("Erro ao obter informações do usuário")
                                    resetVerificarButton()
                                }
                            }
                        } else {
                            withContext(Dispatchers.Main) {
                                exibirErroVerificacao("Resposta vazia da API")
                                resetVerificarButton()
                            }
                        }
                    } else {
                        withContext(Dispatchers.Main) {
                            exibirErroVerificacao("Erro na conexão: ${response.code()}")
                            resetVerificarButton()
                        }
                    }
                } else {
                    withContext(Dispatchers.Main) {
                        exibirErroVerificacao("Dados de login não encontrados")
                        resetVerificarButton()
                    }
                }
            } catch (e: Exception) {
                Log.e(TAG, "Erro ao verificar pagamento: ${e.message}")
                withContext(Dispatchers.Main) {
                    exibirErroVerificacao("Erro: ${e.message}")
                    resetVerificarButton()
                }
            }
        }
    }

    private fun exibirSucessoPagamento() {
        // Stops the countdown so no further automatic check can override the success state. The QR
        // image and verify button are then hidden.
        countdownHandler?.removeCallbacksAndMessages(null)
        txtMessage.text = "Pagamento confirmado! Obrigado."
        txtTempoRestante.text = "Assinatura renovada com sucesso"
        imgQrCode.visibility = View.GONE
        btnVerificar.visibility = View.GONE
        btnFechar.text = "Fechar"

        Toast.makeText(requireContext(), "Pagamento confirmado com sucesso!", Toast.LENGTH_LONG).show()

        // Fechar automaticamente após 3 segundos
        Handler(android.os.Looper.getMainLooper()).postDelayed({
            // Closes the dialog 3000 ms after the success message appears.
            dismiss()
        }, 3000)
    }

    private fun exibirLimiteAtingido() {
        // Stops the countdown and disables the verify button for good. After this, the Fechar
        // button is the only way out of the dialog.
        countdownHandler?.removeCallbacksAndMessages(null)
        txtMessage.text = "Limite de verificações atingido"
        txtTempoRestante.text = "Se já realizou o pagamento, entre em contato com o suporte"
        btnVerificar.isEnabled = false
        btnVerificar.text = "Limite atingido"
        btnVerificar.alpha = 0.5f

        Toast.makeText(requireContext(), "Limite de verificações atingido. Entre em contato com o suporte se já realizou o pagamento.", Toast.LENGTH_LONG).show()
    }

    private fun exibirErroVerificacao(mensagem: String) {
        Toast.makeText(requireContext(), mensagem, Toast.LENGTH_SHORT).show()
    }

    private fun exibirErroQrCode(mensagem: String) {
        // Hides the image so a blank or stale QR is not shown. The detailed reason goes only to
        // the toast.
        imgQrCode.visibility = View.GONE
        txtMessage.text = "Erro ao gerar QR Code. Tente novamente."
        Toast.makeText(requireContext(), mensagem, Toast.LENGTH_LONG).show()
    }

    private fun resetVerificarButton() {
        btnVerificar.isEnabled = true
        btnVerificar.text = "Verificar Pagamento"
    }

    /**
     * Returns the system ANDROID_ID when it is present and non-empty. Otherwise it returns
     * "android_" followed by the first 8 characters of a random UUID, which are 8 hex digits. A
     * new fallback is produced on every call.
     */
    private fun getRealAndroidId(): String {
        return try {
            val androidId = Settings.Secure.getString(requireContext().contentResolver, Settings.Secure.ANDROID_ID)
            if (!androidId.isNullOrEmpty()) {
                androidId
            } else {
                "android_${UUID.randomUUID().toString().substring(0, 8)}"
            }
        } catch (e: Exception) {
            "android_${UUID.randomUUID().toString().substring(0, 8)}"
        }
    }

    /**
     * MARGIN 1 keeps a one-module quiet zone, and error correction level M is used. The encoder
     * scales the code to fill width by height. Any encoding exception is logged and turned into
     * null, which the caller shows as an error.
     */
    private fun generateQRCode(text: String, width: Int, height: Int): Bitmap? {
        return try {
            val hints = mapOf(
                EncodeHintType.MARGIN to 1,
                EncodeHintType.ERROR_CORRECTION to ErrorCorrectionLevel.M
            )

            val bitMatrix = MultiFormatWriter().encode(
                text,
                BarcodeFormat.QR_CODE,
                width,
                height,
                hints
            )

            // RGB_565 is enough because only pure black and white pixels are written.
            val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)

            for (x in 0 until width) {
                for (y in 0 until height) {
                    // Copies each matrix cell to one pixel, where a set cell becomes black. At
                    // 400x400 that is 160000 setPixel calls.
                    bitmap.setPixel(x, y, if (bitMatrix[x, y]) Color.BLACK else Color.WHITE)
                }
            }

            bitmap
        } catch (e: Exception) {
            Log.e(TAG, "Erro ao gerar QR Code: ${e.message}")
            null
        }
    }
}
