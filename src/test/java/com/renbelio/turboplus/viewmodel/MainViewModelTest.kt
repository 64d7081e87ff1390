/*
 * Checks that MainViewModel.loadDataFromStorage reads categories and streams saved through
 * CacheManager into AppStorage and its LiveData. It then selects the first category, and
 * selectCategory refilters the streams.
 */
package com.renbelio.turboplus.viewmodel

import com.renbelio.turboplus.models.LiveCategory
import com.renbelio.turboplus.models.LiveStream
import com.renbelio.turboplus.utils.AppStorage
import com.renbelio.turboplus.utils.CacheManager
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class MainViewModelTest {

    /**
     * Makes a stream with the given id and category id; the name is derived from the id and the
     * other fields are empty or null.
     */
    private fun canal(id: Int, cat: String) = LiveStream(id, "Canal $id", "", cat, null)

    @Test
    fun `stored channels are filtered by the selected category`() {
        val app = RuntimeEnvironment.getApplication()
        val news = LiveCategory("1", "Notícias", 0)
        val sports = LiveCategory("2", "Esportes", 0)
        CacheManager.saveCategories(app, listOf(news, sports))
        CacheManager.saveStreams(app, listOf(canal(10, "1"), canal(20, "2"), canal(11, "1")))
        // AppStorage is shared state, so it is cleared to prove the counts below come from the
        // cache.
        AppStorage.categorias = emptyList()
        AppStorage.canais = emptyList()

        val vm = MainViewModel(app)
        vm.loadDataFromStorage()

        assertEquals(listOf(news, sports), vm.categories.value)
        assertEquals(3, AppStorage.canais.size)
        // starts on the first category
        assertEquals(listOf(10, 11), vm.filteredStreams.value!!.map { it.streamId })

        vm.selectCategory(sports)
        assertEquals(listOf(20), vm.filteredStreams.value!!.map { it.streamId })
        // isLoading reads false once loading and filtering are done.
        assertEquals(false, vm.isLoading.value)
    }
}
