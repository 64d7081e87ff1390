/*
 * Shows a rotating image banner. After the view is created, it fetches the banner list from a
 * remote API and uses three fixed default banners when the call fails or returns empty. Each image
 * is then looked up in a local file cache, the current banner is shown at once with a fade, and an
 * IO coroutine downloads the missing images, redrawing when the visible one arrives. banners,
 * cachedBanners and currentBannerIndex are shared state kept index-aligned, so one index finds a
 * banner and its cached file or null. A main-looper Handler drives auto-scroll: it stops in
 * onPause and onDestroyView and restarts in onResume, and the prev/next buttons restart its delay.
 */
package com.renbelio.turboplus.fragments

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.renbelio.turboplus.utils.UrlManager
import com.renbelio.turboplus.R
import com.renbelio.turboplus.models.AdBanner
import com.renbelio.turboplus.network.RetrofitClient
import com.renbelio.turboplus.utils.BannerCacheManager
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class BannerFragment : Fragment() {

    /**
     * Replaced as a whole by prepareQuickCache, never changed in place, so cachedBanners can be
     * rebuilt to match it.
     */
    private var banners: List<AdBanner> = emptyList()
    /**
     * Kept within 0 until banners.size by the modular steps below, and reset to 0 when a shorter
     * list arrives.
     */
    private var currentBannerIndex = 0
    /**
     * Created in onViewCreated, so the runnable, startAutoScroll and onDestroyView all rely on the
     * view having been created first.
     */
    private lateinit var handler: Handler

    // ✅ CONTROLES ESSENCIAIS SIMPLIFICADOS
    private var isLoading = false
    /**
     * Set true only after prepareQuickCache starts a slideshow for two or more banners; onResume
     * and resetAutoScroll check it before restarting.
     */
    private var isAutoScrollEnabled = false
    /**
     * Holds only the most recently launched job; the download job overwrites the metadata job, so
     * cancel reaches the latest one.
     */
    private var loadJob: Job? = null

    // ✅ CONFIGURAÇÕES FIXAS DO SLIDESHOW
    private val bannerDelay = 5000L // 5 segundos

    // ✅ CACHE DE BANNERS (VERSÃO SIMPLES)
    private val cachedBanners = mutableListOf<File?>()

    /**
     * Advances only when attached, not loading, enabled and with two or more banners, but reposts
     * itself on every tick, so the loop runs until removeCallbacks stops it. Since isLoading stays
     * true until the background download ends, ticks during downloading show nothing new.
     */
    private val bannerRunnable = object : Runnable {
        override fun run() {
            if (isAdded && !isLoading && isAutoScrollEnabled && banners.size > 1) {
                showNextBanner()
            }
            handler.postDelayed(this, bannerDelay)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        Log.d("BannerFragment", "onCreateView")
        return inflater.inflate(R.layout.fragment_banner_simple, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Log.d("BannerFragment", "onViewCreated")

        // Must exist before tryShowCachedBanners, whose path ends in startAutoScroll posting to
        // this handler.
        handler = Handler(Looper.getMainLooper())

        // ✅ MOSTRAR BANNER IMEDIATAMENTE SE JÁ ESTIVER EM CACHE
        tryShowCachedBanners()

        // ✅ NAVEGAÇÃO ESSENCIAL (simplificada)
        view.findViewById<ImageView>(R.id.btn_next)?.setOnClickListener {
            showNextBanner()
            resetAutoScroll()
        }

        view.findViewById<ImageView>(R.id.btn_prev)?.setOnClickListener {
            showPreviousBanner()
            resetAutoScroll()
        }
    }

    private fun tryShowCachedBanners() {
        if (!isAdded) return

        // Lowered only in the download job's finally block or in onDestroyView, which holds
        // auto-advance back while images load.
        isLoading = true

        // Buscar banners da API para saber quais baixar
        loadJob = CoroutineScope(Dispatchers.IO).launch {
            try {
                val apiService = RetrofitClient.getApiForUrl(UrlManager.getUrl("banner_url", "https://banners.example/"))
                val response = apiService.getBanners()

                if (response.isSuccessful) {
                    // A null body counts as empty and leads to the default banners.
                    val remoteBanners = response.body() ?: emptyList()

                    // Fragment state and views are touched from here on, so the list is handed
                    // over on the main thread.
                    withContext(Dispatchers.Main) {
                        if (remoteBanners.isNotEmpty()) {
                            prepareQuickCache(remoteBanners)
                        } else {
                            Log.w("BannerFragment", "API retornou vazio, usando padrão")
                            loadDefaultBannersQuick()
                        }
                    }
                } else {
                    Log.e("BannerFragment", "Erro API: ${response.code()}")
                    withContext(Dispatchers.Main) {
                        loadDefaultBannersQuick()
                    }
                }
            } catch (e: Exception) {
                // Any network or parsing failure ends in the defaults, so the fragment gets a list
                // whenever it is still attached.
                Log.e("BannerFragment", "Erro ao carregar metadados: ${e.message}")
                withContext(Dispatchers.Main) {
                    loadDefaultBannersQuick()
                }
            }
        }
    }

    private suspend fun prepareQuickCache(apiBanners: List<AdBanner>) {
        if (!isAdded) return

        banners = apiBanners
        // Cleared so the lookups below refill it in the same order as the new list.
        cachedBanners.clear()

        // A nova lista pode ser menor que a anterior
        if (currentBannerIndex >= banners.size) {
            currentBannerIndex = 0
        }

        Log.d("BannerFragment", "🚀 PREPARAÇÃO RÁPIDA para ${banners.size} banners")

        // ✅ VERIFICAR E CARREGAR CACHE EXISTENTE
        var cachedCount = 0
        banners.forEachIndexed { index, banner ->
            if (isAdded) {
                // One lookup per banner keyed by adUrl, appended in order so cachedBanners[i]
                // pairs with banners[i]; null marks a banner still to download.
                val cachedFile = BannerCacheManager.getCachedBanner(requireContext(), banner.adUrl)
                cachedBanners.add(cachedFile)

                if (cachedFile != null) {
                    cachedCount++
                    Log.d("BannerFragment", "✅ Banner ${index + 1} em cache: ${banner.adName}")
                } else {
                    Log.d("BannerFragment", "📥 Banner ${index + 1} precisa baixar: ${banner.adName}")
                }
            }
        }

        Log.d("BannerFragment", "📊 Estatísticas: $cachedCount/${banners.size} em cache")

        // ✅ MOSTRAR BANNER IMEDIATAMENTE E INICIAR SLIDESHOW
        withContext(Dispatchers.Main) {
            if (isAdded) {
                // Shows the current banner right away, from the cache when present, otherwise
                // straight from its URL.
                showCurrentBanner()

                // ⭐ AUTO-INICIAR SLIDESHOW IMEDIATAMENTE
                if (banners.size > 1) {
                    startAutoScroll()
                    isAutoScrollEnabled = true
                    Log.d("BannerFragment", "🎯 SLIDESHOW INICIADO com ${banners.size} banners")
                } else {
                    Log.d("BannerFragment", "ℹ️ Apenas 1 banner, slideshow não necessário")
                }
            }
        }

        // ✅ DOWNLOAD EM BACKGROUND DO QUE ESTÁ FALTANDO
        downloadMissingBannersInBackground()
    }

    private fun downloadMissingBannersInBackground() {
        if (!isAdded) return

        // Replaces loadJob with this job, so later cancels reach the downloads.
        loadJob = CoroutineScope(Dispatchers.IO).launch {
            try {
                banners.forEachIndexed { i, banner ->
                    if (isAdded && cachedBanners[i] == null) {
                        Log.d("BannerFragment", "⬇️ Baixando banner faltante: ${banner.adName}")

                        val (file, success) = BannerCacheManager.cacheBannerImage(
                            requireContext(), banner.adUrl, banner.adName
                        )

                        // A slot is filled only when both the success flag and the file are
                        // present; failed downloads stay null and keep using the URL.
                        if (success && file != null) {
                            cachedBanners[i] = file

                            // Se for o banner atual, atualizar imediatamente
                            if (i == currentBannerIndex && isAdded) {
                                withContext(Dispatchers.Main) {
                                    showCurrentBanner()
                                }
                            }
                        }
                    }
                }
                Log.d("BannerFragment", "✅ Download em background concluído")
            } catch (e: Exception) {
                Log.e("BannerFragment", "❌ Erro no download em background: ${e.message}")
            } finally {
                // Runs on success, error or cancellation, which re-enables auto-advance.
                isLoading = false
            }
        }
    }

    private fun loadDefaultBannersQuick() {
        if (!isAdded) return

        Log.d("BannerFragment", "🔄 Carregando banners padrão RÁPIDO")

        // Banners padrão
        val defaultBanners = listOf(
            AdBanner("Banner 1", UrlManager.getUrl("placeholder_url", "https://via.placeholder.com/") + "800x200/007ACC/FFFFFF?text=Banner+1", "", "_blank"),
            AdBanner("Banner 2", UrlManager.getUrl("placeholder_url", "https://via.placeholder.com/") + "800x200/28A745/FFFFFF?text=Banner+2", "", "_blank"),
            AdBanner("Banner 3", UrlManager.getUrl("placeholder_url", "https://via.placeholder.com/") + "800x200/DC3545/FFFFFF?text=Banner+3", "", "_blank")
        )

        // prepareQuickCache is suspend, so it needs a coroutine even though this already runs on
        // the main thread.
        CoroutineScope(Dispatchers.Main).launch {
            if (isAdded) {
                prepareQuickCache(defaultBanners)
            }
        }
    }

    private fun showCurrentBanner() {
        if (banners.isEmpty() || !isAdded || view == null) return

        val banner = banners[currentBannerIndex]
        // getOrNull returns null instead of throwing when cachedBanners has no entry at this
        // index, which leads to the URL fallback.
        val cachedFile = cachedBanners.getOrNull(currentBannerIndex)

        view?.findViewById<ImageView>(R.id.banner_image)?.let { imageView ->

            // ✅ ANIMAÇÃO SIMPLES E CONFIÁVEL
            imageView.animate()
                .alpha(0f)
                .setDuration(200)
                .withEndAction {
                    // The end action runs after the 200 ms fade-out, when the fragment may already
                    // be detached, so it stops if there is no context.
                    val context = context ?: return@withEndAction

                    try {
                        // A file recorded earlier may no longer be on disk, so existence is
                        // checked before trusting the cache.
                        if (cachedFile != null && cachedFile.exists()) {
                            // ✅ CARREGAR DO CACHE (MAIS RÁPIDO)
                            Glide.with(context)
                                .load(cachedFile)
                                .placeholder(R.drawable.placeholder_image)
                                .error(R.drawable.placeholder_image)
                                .into(imageView)

                            Log.d("BannerFragment", "⚡ Exibindo do CACHE: ${banner.adName} ($currentBannerIndex/${banners.size})")
                        } else {
                            // ✅ FALLBACK PARA URL (SE CACHE FALHOU)
                            Glide.with(context)
                                .load(banner.adUrl)
                                .placeholder(R.drawable.placeholder_image)
                                .error(R.drawable.placeholder_image)
                                .into(imageView)

                            Log.d("BannerFragment", "🌐 Exibindo da URL: ${banner.adName} ($currentBannerIndex/${banners.size})")
                        }

                        imageView.animate()
                            .alpha(1f)
                            .setDuration(300)
                            .start()

                    } catch (e: Exception) {
                        Log.e("BannerFragment", "❌ Erro ao carregar imagem: ${e.message}")
                    }
                }
                .start()
        }
    }

    private fun showNextBanner() {
        if (banners.isEmpty() || !isAdded) return

        // Wraps forward: with 3 banners, index 2 becomes (2 + 1) % 3 = 0.
        currentBannerIndex = (currentBannerIndex + 1) % banners.size
        showCurrentBanner()
        Log.d("BannerFragment", "➡️ Próximo banner: $currentBannerIndex/${banners.size}")
    }

    private fun showPreviousBanner() {
        if (banners.isEmpty() || !isAdded) return

        // Adding size keeps the value non-negative: with 3 banners, index 0 becomes (0 - 1 + 3) %
        // 3 = 2.
        currentBannerIndex = (currentBannerIndex - 1 + banners.size) % banners.size
        showCurrentBanner()
        Log.d("BannerFragment", "⬅️ Banner anterior: $currentBannerIndex/${banners.size}")
    }

    private fun startAutoScroll() {
        // Removing first means repeated calls never stack two ticking loops.
        handler.removeCallbacks(bannerRunnable)
        if (isAdded && banners.size > 1) {
            handler.postDelayed(bannerRunnable, bannerDelay)
            Log.d("BannerFragment", "▶️ AutoScroll INICIADO (delay: ${bannerDelay}ms)")
        }
    }

    private fun stopAutoScroll() {
        handler.removeCallbacks(bannerRunnable)
        Log.d("BannerFragment", "⏹️ AutoScroll PARADO")
    }

    /**
     * After manual navigation the full delay starts over, so the next automatic change comes a
     * full interval later.
     */
    private fun resetAutoScroll() {
        stopAutoScroll()
        if (isAutoScrollEnabled && banners.size > 1) {
            startAutoScroll()
        }
    }

    // ✅ MÉTODO PÚBLICO PARA REFRESH (se necessário)
    fun refreshBanners() {
        // Stops the latest fetch or download before the cache is cleared.
        loadJob?.cancel()

        Log.d("BannerFragment", "🔄 REFRESH INTELIGENTE solicitado")

        // Parar slideshow temporariamente
        stopAutoScroll()
        // Stays off until prepareQuickCache turns it back on for the new list.
        isAutoScrollEnabled = false

        // Limpar cache e recarregar lista
        CoroutineScope(Dispatchers.IO).launch {
            if (isAdded) {
                // The cache is cleared on IO, then the list is fetched again from the main thread.
                BannerCacheManager.clearBannerCache(requireContext())

                withContext(Dispatchers.Main) {
                    tryShowCachedBanners()
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        Log.d("BannerFragment", "onResume")
        // Restarts only a slideshow that had already been started for two or more banners.
        if (isAutoScrollEnabled && banners.size > 1) {
            startAutoScroll()
        }
    }

    override fun onPause() {
        super.onPause()
        Log.d("BannerFragment", "onPause")
        stopAutoScroll()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        Log.d("BannerFragment", "onDestroyView - Limpando recursos")
        stopAutoScroll()
        // Clears any other posts still queued on this handler, not only the runnable.
        handler.removeCallbacksAndMessages(null)
        loadJob?.cancel()
        isLoading = false
        isAutoScrollEnabled = false
    }

    // ✅ MÉTODOS PÚBLICOS SIMPLES
    fun hasBanners(): Boolean = banners.isNotEmpty()

    fun getStatus(): String {
        // Counts only slots holding a file that still exists on disk.
        val cachedCount = cachedBanners.count { it != null && it.exists() }
        return "Banners: ${banners.size}, Cache: $cachedCount, Slideshow: $isAutoScrollEnabled, Index: $currentBannerIndex"
    }
}
