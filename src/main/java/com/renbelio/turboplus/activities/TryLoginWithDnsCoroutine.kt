package com.renbelio.turboplus.activities

import android.content.Context
import android.util.Log
import com.renbelio.turboplus.models.LiveCategory
import com.renbelio.turboplus.models.LiveStream
import com.renbelio.turboplus.models.Series
import com.renbelio.turboplus.models.SeriesCategory
import com.renbelio.turboplus.models.UserInfo
import com.renbelio.turboplus.models.VodCategory
import com.renbelio.turboplus.models.VodStream
import com.renbelio.turboplus.network.ApiService
import com.renbelio.turboplus.network.RetrofitClient
import com.renbelio.turboplus.utils.AppStorage
import com.renbelio.turboplus.utils.CacheManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext
import retrofit2.Response

/**
 * Returns false when live, VOD and series are all empty or another DNS already saved; any exception
 * from the five parallel requests propagates and cancels the rest.
 */
@Suppress("UNCHECKED_CAST")
suspend fun LoginActivity.tryLoginWithDnsCoroutine(
    tempApi: ApiService,
    user: String,
    pass: String,
    userInfo: UserInfo,
    dnsUrl: String
): Boolean = coroutineScope {
    
    updateModalMessage("Carregando categorias...")
    
    // ✅ Em paralelo: carregar categorias, canais e séries
    val categoriesJobs = listOf(
        async { tempApi.getLiveCategories(user, pass) },
        async { tempApi.getLiveStreams(user, pass) },
        async { tempApi.getVodCategories(user, pass) },
        async { tempApi.getSeries(user, pass) },
        async { tempApi.getSeriesCategories(user, pass) }
    )
    
    updateModalMessage("Carregando conteúdos...")
    
    // Indices must match the order of the list above.
    val liveCategoriesResponse = categoriesJobs[0].await() as Response<List<LiveCategory>>
    val liveStreamsResponse = categoriesJobs[1].await() as Response<List<LiveStream>>
    val vodCategoriesResponse = categoriesJobs[2].await() as Response<List<VodCategory>>
    val seriesResponse = categoriesJobs[3].await() as Response<List<Series>>
    val seriesCategoriesResponse = categoriesJobs[4].await() as Response<List<SeriesCategory>>
    
    // ✅ Processar respostas
    val liveCategories = liveCategoriesResponse.body() ?: emptyList()
    // An unsuccessful response has a null body, so it becomes an empty list without checking
    // isSuccessful.
    val liveStreams = liveStreamsResponse.body() ?: emptyList()
    val vodCategories = vodCategoriesResponse.body() ?: emptyList()
    
    // ✅ Carregar VOD streams separadamente; uma falha aqui não interrompe o login
    val vodStreams = try {
        // Fetched on its own after the parallel batch, so a failure here is caught without
        // touching the other requests.
        val vodResponse = tempApi.getVodStreams(user, pass)
        if (vodResponse.isSuccessful) vodResponse.body() ?: emptyList()
        else emptyList()
    } catch (e: Exception) {
        Log.e("LoginActivity", "❌ Erro em VOD streams, continuando sem eles: ${e.message}")
        emptyList()
    }
    
    val series = seriesResponse.body() ?: emptyList()
    
    updateModalMessage("Processando dados...")
    
    // ✅ Processar séries categories
    val finalSeriesCategories = if (seriesCategoriesResponse.isSuccessful) {
        seriesCategoriesResponse.body() ?: emptyList()
    } else {
        // Agrupar séries por categoria
        val categoriesMap = mutableMapOf<String, MutableList<Series>>()
        for (serie in series) {
            // The name comes from the first series in each group, falling back to "Categoria <id>"
            // when it is null.
            categoriesMap.getOrPut(serie.categoryId) { mutableListOf() }.add(serie)
        }
        categoriesMap.map { (catId, serieList) ->
            SeriesCategory(catId, serieList.firstOrNull()?.categoryName ?: "Categoria $catId", -1)
        }.sortedBy { it.categoryName }
    }
    
    // ✅ Validar dados mínimos
    if (liveStreams.isEmpty() && vodStreams.isEmpty() && series.isEmpty()) {
        // Categories alone are not enough to accept the login.
        return@coroutineScope false
    }
    
    // Outro DNS já salvou o seu login (ou este foi cancelado)
    if (!isActive || !loginSaved.compareAndSet(false, true)) return@coroutineScope false

    updateModalMessage("Salvando configurações...")
    
    // ✅ Salvar dados em background
    withContext(Dispatchers.IO) {
        // Runs only after validation passes.
        saveLoginData(
            userInfo, liveCategories, liveStreams, vodCategories,
            vodStreams, series, finalSeriesCategories, dnsUrl, user, pass
        )
    }
    
    return@coroutineScope true
}

/**
 * Salva o conteúdo no cache e na memória, e as credenciais em "UnitVPrefs", como LoginActivityUs.
 */
internal fun LoginActivity.saveLoginData(
    userInfo: UserInfo,
    liveCategories: List<LiveCategory>,
    liveStreams: List<LiveStream>,
    vodCategories: List<VodCategory>,
    vodStreams: List<VodStream>,
    series: List<Series>,
    seriesCategories: List<SeriesCategory>,
    dnsUrl: String,
    user: String,
    pass: String
) {
    CacheManager.saveUserInfo(this, userInfo)
    CacheManager.saveCategories(this, liveCategories)
    CacheManager.saveStreams(this, liveStreams)
    CacheManager.saveVodCategories(this, vodCategories)
    CacheManager.saveVodStreams(this, vodStreams)
    CacheManager.saveSeries(this, series)
    CacheManager.saveSeriesCategories(this, seriesCategories)

    AppStorage.userInfo = userInfo
    AppStorage.categorias = liveCategories
    AppStorage.canais = liveStreams
    AppStorage.vodCategories = vodCategories
    AppStorage.vodStreams = vodStreams
    AppStorage.series = series
    AppStorage.seriesCategories = seriesCategories

    getSharedPreferences("UnitVPrefs", Context.MODE_PRIVATE).edit().apply {
        putString("baseUrl", dnsUrl)
        putString("username", user)
        putString("password", pass)
        putBoolean("isLoggedIn", true)
        apply()
    }

    RetrofitClient.configureRetrofit(dnsUrl)
}
