package com.renbelio.turboplus.activities

import android.util.Log
import com.renbelio.turboplus.models.Series
import com.renbelio.turboplus.models.SeriesCategory
import com.renbelio.turboplus.models.UserInfo
import com.renbelio.turboplus.network.ApiService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext

/**
 * Returns false only when live, VOD and series are all empty; any exception from the five parallel
 * requests propagates and cancels the rest.
 */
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
    val liveCategoriesResponse = categoriesJobs[0].await()
    val liveStreamsResponse = categoriesJobs[1].await()
    val vodCategoriesResponse = categoriesJobs[2].await()
    val seriesResponse = categoriesJobs[3].await()
    val seriesCategoriesResponse = categoriesJobs[4].await()
    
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
