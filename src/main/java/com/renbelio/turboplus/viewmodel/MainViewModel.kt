/*
 * Holds the home screen's live categories, and the channels of the selected category, as LiveData.
 * loadDataFromStorage fills any empty AppStorage field from the disk cache, publishes the
 * categories, then selects one through selectCategory. selectCategory filters AppStorage.canais by
 * categoryId. All updates use setValue, so both methods must run on the main thread.
 */
package com.renbelio.turboplus.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.renbelio.turboplus.adapters.Categorizable
import com.renbelio.turboplus.models.LiveCategory
import com.renbelio.turboplus.models.LiveStream
import com.renbelio.turboplus.utils.AppStorage
import com.renbelio.turboplus.utils.CacheManager

/**
 * Categorias e canais ao vivo da tela principal, lidos da memória (AppStorage) ou do cache em
 * disco; filteredStreams mostra os canais da categoria escolhida.
 */
class MainViewModel(application: Application) : AndroidViewModel(application) {

    private val _categories = MutableLiveData<List<LiveCategory>>()
    val categories: LiveData<List<LiveCategory>> = _categories

    private val _filteredStreams = MutableLiveData<List<LiveStream>>()
    val filteredStreams: LiveData<List<LiveStream>> = _filteredStreams

    private val _isLoading = MutableLiveData(false)
    val isLoading: LiveData<Boolean> = _isLoading

    private val _error = MutableLiveData<String>()
    val error: LiveData<String> = _error

    /**
     * Kept across reloads, so loadDataFromStorage can reselect the category last chosen.
     */
    private var categoriaAtual: Categorizable? = null

    /**
     * AppStorage vazio é preenchido pelo cache, para as outras telas (PlayerActivity,
     * UserInfoActivity) lerem os mesmos dados. Fica na última categoria escolhida se ela ainda existe,
     * senão começa na primeira.
     */
    fun loadDataFromStorage() {
        _isLoading.value = true
        try {
            val ctx = getApplication<Application>()
            if (AppStorage.userInfo == null) AppStorage.userInfo = CacheManager.loadUserInfo(ctx)
            // A cache miss leaves an empty list rather than null, and the next load sees it as
            // still empty and tries the cache again.
            if (AppStorage.categorias.isEmpty()) AppStorage.categorias = CacheManager.loadCategories(ctx) ?: emptyList()
            if (AppStorage.canais.isEmpty()) AppStorage.canais = CacheManager.loadStreams(ctx) ?: emptyList()

            _categories.value = AppStorage.categorias
            // If the chosen category had id 7 and the reloaded list still holds 7, it is selected
            // again; if 7 is gone, the first category is used.
            val categoria = AppStorage.categorias.firstOrNull { it.categoryId == categoriaAtual?.categoryId }
                ?: AppStorage.categorias.firstOrNull()
            // With no categories at all, every channel is shown unfiltered.
            if (categoria != null) selectCategory(categoria) else _filteredStreams.value = AppStorage.canais
        } catch (e: Exception) {
            _error.value = "Erro ao carregar dados salvos."
        } finally {
            _isLoading.value = false
        }
    }

    fun selectCategory(category: Categorizable) {
        categoriaAtual = category
        _filteredStreams.value = AppStorage.canais.filter { it.categoryId == category.categoryId }
    }
}
