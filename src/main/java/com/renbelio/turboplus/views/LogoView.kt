/*
 * Shows a logo image that is painted first from a local cache file and then checked against the
 * server. On construction it starts two independent IO coroutines. One decodes a fixed cache file.
 * The other asks the panel API for a logo URL, lets ImageCacheManager report whether its cached
 * copy changed, and repaints only then. Failures fall back to the panel's default logo path, image
 * decoding and view updates happen on the main thread, and all coroutines share one view-owned
 * scope.
 */
package com.renbelio.turboplus.views

import android.content.Context
import android.graphics.BitmapFactory
import android.util.AttributeSet
import android.util.Log
import androidx.appcompat.widget.AppCompatImageView
import com.renbelio.turboplus.network.ApiService
import com.renbelio.turboplus.network.RetrofitClient
import com.renbelio.turboplus.utils.ImageCacheManager
import com.renbelio.turboplus.utils.UrlManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.io.File

class LogoView @JvmOverloads constructor(
    context: Context, 
    attrs: AttributeSet? = null
) : AppCompatImageView(context, attrs) {
    
    private var currentLogoUrl: String? = null
    /**
     * SupervisorJob keeps one failed load from cancelling its siblings or the scope itself, so
     * later launches from refreshLogo still run.
     */
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())
    
    /**
     * Both calls launch concurrently on the IO dispatcher, so which of them paints first is not
     * fixed.
     */
    init {
        loadCachedLogo() // Carrega cache INSTANTANEAMENTE
        checkLogoUpdate() // Verifica updates em background
    }
    
    /**
     * 🚀 CARREGAR COM CACHE PRIMEIRO
     */
    private fun loadCachedLogo() {
        scope.launch {
            try {
                val cachedFile = File(context.cacheDir, "images/logo_current.cache")
                
                // With no cache file nothing is drawn here, and the view stays empty until the
                // update check paints an image.
                if (cachedFile.exists()) {
                    Log.d("LogoView", "⚡ Carregando logo do cache instantaneamente")
                    loadImageFromFile(cachedFile)
                }
            } catch (e: Exception) {
                Log.e("LogoView", "❌ Erro ao carregar cache da logo: ${e.message}")
            }
        }
    }
    
    /**
     * 🧠 VERIFICAR ATUALIZAÇÕES EM BACKGROUND
     */
    private fun checkLogoUpdate() {
        scope.launch {
            try {
                // 1. Busca informações atuais do servidor
                val logoInfo = getLogoInfo()
                // A null info uses the default URL. An object without logo_url makes getString
                // throw, which lands in the catch and in loadFallback.
                val logoUrl = logoInfo?.getString("logo_url") 
                    ?: "${UrlManager.getPanelBaseUrl()}public/images/logo.png"
                
                Log.d("LogoView", "🌐 Verificando atualização da logo: $logoUrl")
                
                // 2. Verifica se precisa atualizar
                val (logoFile, wasUpdated) = ImageCacheManager.getCachedImageWithCheck(context, logoUrl, "logo")
                
                // When the file is unchanged, the view keeps whatever loadCachedLogo painted. A
                // null file paints nothing.
                if (wasUpdated && logoFile != null) {
                    Log.d("LogoView", "🔄 Logo mudou! Aplicando nova versão")
                    loadImageFromFile(logoFile)
                } else if (logoFile != null) {
                    Log.d("LogoView", "✅ Logo não mudou, mantendo cache")
                }
                
                currentLogoUrl = logoUrl
                
            } catch (e: Exception) {
                Log.e("LogoView", "❌ Erro ao verificar atualização da logo: ${e.message}")
                // Fallback para URL padrão
                loadFallback()
            }
        }
    }
    
    /**
     * 📋 BUSCAR INFORMAÇÕES DA LOGO DO SERVIDOR
     */
    private suspend fun getLogoInfo(): JSONObject? {
        // Any network or JSON error, and any non-2xx response, yields null, so the caller uses the
        // default URL.
        return try {
            val api: ApiService = RetrofitClient.getApiForUrl(UrlManager.getPanelBaseUrl())
            val response = api.getLogoInfo()
            
            if (response.isSuccessful) {
                val body = response.body()
                // use closes the response body after reading it, and a null body also gives null.
                body?.use { JSONObject(it.string()) }
            } else {
                null
            }
        } catch (e: Exception) {
            null
        }
    }
    
    /**
     * 🖼️ CARREGAR IMAGEM DO ARQUIVO LOCAL
     */
    private suspend fun loadImageFromFile(imageFile: File) {
        // Decoding and setImageBitmap both run on the main thread, since the view may only be
        // changed there.
        withContext(Dispatchers.Main) {
            try {
                // Carrega diretamente como Bitmap
                val bitmap = BitmapFactory.decodeFile(imageFile.absolutePath)
                setImageBitmap(bitmap)
                
                Log.d("LogoView", "✅ Logo aplicada: ${imageFile.name}")
                
            } catch (e: Exception) {
                Log.e("LogoView", "❌ Erro ao carregar logo do arquivo: ${e.message}")
                // Fallback para URL padrão
                loadFallback()
            }
        }
    }
    
    /**
     * 🔄 CARREGAR FALLBACK (URL PADRÃO)
     */
    private fun loadFallback() {
        try {
            val fallbackUrl = "${UrlManager.getPanelBaseUrl()}public/images/logo.png"
            
            Log.d("LogoView", "🔄 Carregando fallback: $fallbackUrl")
            
            // The surrounding try covers only building the URL and starting this coroutine. Unlike
            // checkLogoUpdate, the updated flag is ignored here, so any file returned is painted.
            scope.launch {
                val (logoFile, _) = ImageCacheManager.getCachedImageWithCheck(
                    context, fallbackUrl, "logo"
                )
                logoFile?.let { loadImageFromFile(it) }
            }
            
        } catch (e: Exception) {
            Log.e("LogoView", "❌ Erro ao carregar fallback: ${e.message}")
        }
    }
    
    /**
     * 🔄 FORÇAR REFRESH MANUAL
     */
    fun refreshLogo() {
        Log.d("LogoView", "🔄 Refresh manual da logo")
        
        // checkLogoUpdate is called only after clearCache returns, and it launches its own
        // coroutine in the same scope.
        scope.launch {
            // Remove cache antigo
            ImageCacheManager.clearCache(context, "logo")
            
            // Recarrega
            checkLogoUpdate()
        }
    }
    
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Only the running loads stop; the scope stays usable, so refreshLogo works again once
        // the view is attached again.
        scope.coroutineContext.cancelChildren()
    }
}
