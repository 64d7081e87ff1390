/*
 * Shows a QR code image, first from a fixed file in the app cache directory and then from whatever
 * ImageCacheManager returns for the URL given by UrlManager. Construction starts both steps as
 * separate coroutines on the IO dispatcher, so they run concurrently and either may finish first.
 * Every image update goes through loadImageFromFile, which decodes and sets the bitmap on the main
 * thread. A manual refresh clears the "qrcode" cache entries and repeats the update check.
 */
package com.renbelio.turboplus.views

import android.content.Context
import android.graphics.BitmapFactory
import android.util.AttributeSet
import android.util.Log
import androidx.appcompat.widget.AppCompatImageView
import com.renbelio.turboplus.utils.ImageCacheManager
import com.renbelio.turboplus.utils.UrlManager
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class QRCodeView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatImageView(context, attrs) {
    
    /**
     * SupervisorJob keeps one failed launch from cancelling the others. Detaching cancels only the
     * running launches, so later refreshes still run.
     */
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())
    /**
     * Holds the last URL checked; it is written after each check that doesn't throw, even when no
     * file came back.
     */
    private var currentQrUrl: String? = null

    init {
        // Carregar QR Code cache na inicialização
        loadCachedQRCode()
        
        // Verificar atualização em background
        checkQRCodeUpdate()
    }

    private fun loadCachedQRCode() {
        scope.launch {
            try {
                // The path is fixed under cacheDir. If the file is missing, nothing is shown until
                // the update check applies a file.
                val qrCacheFile = File(context.cacheDir, "images/qrcode_current.cache")
                if (qrCacheFile.exists()) {
                    Log.d("QRCodeView", "⚡ Carregando QR Code do cache instantaneamente")
                    loadImageFromFile(qrCacheFile)
                }
            } catch (e: Exception) {
                Log.e("QRCodeView", "❌ Erro ao carregar cache do QR Code: ${e.message}")
            }
        }
    }

    private fun checkQRCodeUpdate() {
        scope.launch {
            try {
                val qrCodeUrl = UrlManager.getQRCodeUrl()
                Log.d("QRCodeView", "🌐 Verificando atualização do QR Code: $qrCodeUrl")
                
                // The pair is destructured into the file and its changed flag. A null file means
                // nothing is applied and the current image stays.
                val (file, hasChanged) = ImageCacheManager.getCachedImageWithCheck(
                    context, 
                    qrCodeUrl, 
                    "qrcode"
                )
                
                // Only a changed, non-null file replaces the image. An unchanged file is not
                // applied again here.
                if (hasChanged && file != null) {
                    Log.d("QRCodeView", "🔄 QR Code mudou! Aplicando nova versão")
                    loadImageFromFile(file)
                } else if (file != null) {
                    Log.d("QRCodeView", "✅ QR Code não mudou, mantendo cache")
                }
                
                currentQrUrl = qrCodeUrl
                
            } catch (e: Exception) {
                Log.e("QRCodeView", "❌ Erro ao verificar atualização do QR Code: ${e.message}")
            }
        }
    }

    private suspend fun loadImageFromFile(imageFile: File) {
        // setImageBitmap must run on the main thread, so decoding and setting both happen inside
        // withContext(Dispatchers.Main). The caller suspends until they finish.
        withContext(Dispatchers.Main) {
            try {
                val bitmap = BitmapFactory.decodeFile(imageFile.absolutePath)
                setImageBitmap(bitmap)
                Log.d("QRCodeView", "✅ QR Code aplicado: ${imageFile.name}")
            } catch (e: Exception) {
                Log.e("QRCodeView", "❌ Erro ao carregar QR Code do arquivo: ${e.message}")
            }
        }
    }

    /**
     * Força refresh do QR Code
     */
    fun refreshQRCode() {
        Log.d("QRCodeView", "🔄 Refresh manual do QR Code")
        scope.launch {
            // Limpar cache do QR Code antes de verificar de novo
            ImageCacheManager.clearCache(context, "qrcode")
            // checkQRCodeUpdate launches its own coroutine in scope, so the check starts only
            // after clearCache has returned. It then runs as a sibling of this coroutine, not as
            // its child.
            checkQRCodeUpdate()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        scope.coroutineContext.cancelChildren()
    }
}
