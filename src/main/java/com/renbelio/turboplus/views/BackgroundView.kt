/*
 * A FrameLayout that first paints its background from a locally cached image, then asks the panel
 * API for the current image URL and repaints when the cache reports a change. The constructor
 * starts two independent launches on an IO scope: one decodes the cached file right away, the
 * other fetches the URL and checks it through ImageCacheManager. Decoding and assigning the
 * drawable switch to the main dispatcher. refreshBackground empties the "background" cache before
 * checking again.
 */
package com.renbelio.turboplus.views

import android.content.Context
import android.graphics.BitmapFactory
import android.util.AttributeSet
import android.util.Log
import android.widget.FrameLayout
import com.renbelio.turboplus.network.RetrofitClient
import com.renbelio.turboplus.utils.ImageCacheManager
import com.renbelio.turboplus.utils.UrlManager
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

class BackgroundView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    private var currentBgUrl: String? = null
    /**
     * SupervisorJob keeps one failed launch from cancelling the others. Detaching cancels only the
     * running launches, so refreshing after a reattach still works.
     */
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    /**
     * The two launches run in parallel with no ordering between them, so the view can paint from
     * the cache before the network check finishes.
     */
    init {
        // Carregar do cache instantaneamente
        loadCachedBackground()

        // Verificar atualizações em background
        checkBackgroundUpdate()
    }

    private fun loadCachedBackground() {
        scope.launch {
            try {
                // Verificar se já temos background em cache
                val gifFile = File(context.cacheDir, "images/background_current.cache")
                if (gifFile.exists()) {
                    Log.d("BackgroundView", "⚡ Carregando do cache instantaneamente")
                    loadImageFromFile(gifFile)
                }

            } catch (e: Exception) {
                Log.e("BackgroundView", "❌ Erro ao carregar cache: ${e.message}")
            }
        }
    }

    private fun checkBackgroundUpdate() {
        scope.launch {
            try {
                // Buscar info do background
                val backgroundInfo = getBackgroundInfo()
                // A failed request or a non-2xx status yields null, which selects the default path
                // under the panel base URL. JSON lacking "fundo_url" makes getString throw, so the
                // catch below skips the whole update.
                val newUrl = backgroundInfo?.getString("fundo_url") ?: run {
                    val baseUrl = UrlManager.getPanelBaseUrl()
                    "${baseUrl}public/images/bg.jpg"
                }

                Log.d("BackgroundView", "🌐 Verificando atualização: $newUrl")

                // Obter do cache verificando se a imagem mudou
                val (file, wasUpdated) = ImageCacheManager.getCachedImageWithCheck(
                    context, newUrl, "background"
                )

                // An unchanged image is not decoded again because loadCachedBackground has already
                // shown it.
                if (wasUpdated && file != null) {
                    Log.d("BackgroundView", "🔄 Imagem mudou! Aplicando nova versão")
                    loadImageFromFile(file)
                } else if (file != null) {
                    Log.d("BackgroundView", "✅ Imagem não mudou, mantendo cache")
                }

                currentBgUrl = newUrl

            } catch (e: Exception) {
                Log.e("BackgroundView", "❌ Erro ao verificar atualização: ${e.message}")
            }
        }
    }

    private suspend fun getBackgroundInfo(): JSONObject? {
        return try {
            val api = RetrofitClient.getApiForUrl(UrlManager.getPanelBaseUrl())
            val response = api.getFundoInfo()
            if (response.isSuccessful) {
                // use closes the response body after reading it. A missing body returns null, like
                // an HTTP error or any exception.
                val jsonString = response.body()?.use { it.string() } ?: return null
                JSONObject(jsonString)
            } else null
        } catch (e: Exception) {
            null
        }
    }

    private suspend fun loadImageFromFile(imageFile: File) {
        withContext(Dispatchers.Main) {
            try {
                // decodeFile returns null rather than throwing when the file cannot be decoded.
                val bitmap = BitmapFactory.decodeFile(imageFile.absolutePath)
                background = android.graphics.drawable.BitmapDrawable(resources, bitmap)
                Log.d("BackgroundView", "✅ Background aplicado: ${imageFile.name}")
            } catch (e: Exception) {
                Log.e("BackgroundView", "❌ Erro ao carregar imagem: ${e.message}")
            }
        }
    }

    // Forçar refresh da imagem
    fun refreshBackground() {
        Log.d("BackgroundView", "🔄 Refresh manual")
        scope.launch {
            // The cache is emptied first, so the check that follows starts with no cached
            // background.
            ImageCacheManager.clearCache(context, "background")
            checkBackgroundUpdate()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        scope.coroutineContext.cancelChildren()
    }
}
