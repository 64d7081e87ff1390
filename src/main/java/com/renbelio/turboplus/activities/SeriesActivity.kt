/*
 * Shows the cached series catalogue as a four-column grid with a vertical category list beside it.
 * On creation both lists start empty and a spinner is shown while CacheManager reads series and
 * categories off the main thread. The loaded data fills the category list: two built-in entries
 * ("favorites" and "recent") come first, then the cached categories, and the first cached category
 * is selected. Each selection stores the choice in selectedCategory and rebuilds the grid from
 * allSeries. onResume repeats that filter so the grid reflects current data, and tapping a series
 * opens SeriesDetalheActivity.
 */
package com.renbelio.turboplus.activities

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ProgressBar
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.renbelio.turboplus.R
import com.renbelio.turboplus.adapters.CategoriaAdapter
import com.renbelio.turboplus.adapters.Categorizable
import com.renbelio.turboplus.adapters.SeriesAdapter
import com.renbelio.turboplus.models.Series
import com.renbelio.turboplus.models.SeriesCategory
import com.renbelio.turboplus.utils.CacheManager
import com.renbelio.turboplus.utils.FavoritesManager
import java.text.SimpleDateFormat
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SeriesActivity : AppCompatActivity() {

    private lateinit var rvSeries: RecyclerView
    private lateinit var rvCategorias: RecyclerView
    private lateinit var seriesAdapter: SeriesAdapter
    private lateinit var loadingView: ProgressBar
    private lateinit var contentView: ConstraintLayout
    /**
     * Holds the cache-loading coroutine so onDestroy can cancel it.
     */
    private var loadingJob: Job? = null
    /**
     * Full unfiltered list from the cache; every filter reads from it, so it stays empty until
     * loading finishes or if loading fails.
     */
    private var allSeries = listOf<Series>()
    /**
     * Null until data has loaded, which makes the first onResume skip filtering.
     */
    private var selectedCategory: Categorizable? = null

    /**
     * Null becomes an empty string, so a null ID and a blank ID compare as equal in equalsId.
     */
    private fun normalizeId(anyId: Any?): String = anyId?.toString()?.trim().orEmpty()
    private fun equalsId(a: Any?, b: Any?): Boolean = normalizeId(a) == normalizeId(b)
    /**
     * Keeps only the text after the first "|", so "A | B" gives "B" and "A|B|C" gives "B|C"; text
     * without "|" is just trimmed.
     */
    private fun cleanCategoryLabel(label: String?): String {
        val raw = label?.trim().orEmpty()
        return if (raw.contains("|")) raw.substringAfter("|").trim() else raw
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_series)

        setupViews()
        setupSeriesRecyclerView() // Configura o RecyclerView primeiro
        setupCategoriasRecyclerView()
        // Both RecyclerViews already have adapters, so the load callback can call updateData on
        // them.
        showLoading() // Mostra o loading inicial

        // Carrega dados de forma assíncrona
        loadDataAsync() // Chama o metodo assíncrono

        setupBackPressHandler()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The scope is not tied to the lifecycle, so this cancel is the only thing that stops
        // loading after the activity is gone.
        loadingJob?.cancel()
    }

    private fun setupViews() {
        loadingView = findViewById(R.id.loadingView)
        contentView = findViewById(R.id.contentView)
        rvCategorias = findViewById(R.id.rvCategorias)
        rvSeries = findViewById(R.id.rvSeries)
    }

    private fun showLoading() {
        loadingView.visibility = View.VISIBLE
        contentView.visibility = View.GONE
    }

    private fun showContent() {
        loadingView.visibility = View.GONE
        contentView.visibility = View.VISIBLE
    }

    private fun loadDataAsync() {
        loadingJob = CoroutineScope(Dispatchers.Main).launch {
            try {
                // Executa operações pesadas em background thread
                val (series, seriesCategories) = withContext(Dispatchers.IO) {
                    // A null result from the cache is treated as an empty list, so an empty cache
                    // still reaches showContent with no categories.
                    val loadedSeries = CacheManager.loadSeries(this@SeriesActivity) ?: emptyList()
                    val loadedCategories = CacheManager.loadSeriesCategories(this@SeriesActivity) ?: emptyList()
                    Pair(loadedSeries, loadedCategories)
                }

                // The assignment happens back on the main thread, before categories are built,
                // because the selection below filters allSeries immediately.
                allSeries = series
                Log.d("SeriesActivity", "Dados carregados: ${allSeries.size} séries, ${seriesCategories.size} categorias")

                // Atualiza UI com os dados carregados
                setupCategoriasWithData(seriesCategories)
                showContent() // Mostra o conteúdo após carregar

            } catch (e: Exception) {
                Log.e("SeriesActivity", "Erro ao carregar dados", e)
                // On failure allSeries keeps its previous value and the category list stays empty,
                // so the user sees empty lists, not a stuck spinner.
                showContent() // Mostra o conteúdo mesmo em caso de erro
            }
        }
    }

    private fun setupCategoriasRecyclerView() {
        val adapter = CategoriaAdapter(emptyList()) { category ->
            onCategorySelected(category)
        }
        rvCategorias.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        rvCategorias.adapter = adapter
        // Change animations are turned off so that updateData refreshes rows without a fade.
        rvCategorias.itemAnimator?.let {
            if (it is SimpleItemAnimator) it.supportsChangeAnimations = false
        }
        rvCategorias.itemAnimator?.changeDuration = 0
    }

    /**
     * Builds the category list and picks the initial selection.
     */
    private fun setupCategoriasWithData(seriesCategories: List<SeriesCategory>) {
        // Criar categorias especiais
        val categorias = mutableListOf<Categorizable>()

        // Categorias especiais (no topo da lista)
        val specialCategories = listOf(
            object : Categorizable {
                // These IDs must match the branches in filterSeriesByCategory. A cached category
                // with the same ID would also be routed to those branches.
                override val categoryId: String = "favorites"
                override val categoryName: String = "Favoritos"
            },
            object : Categorizable {
                override val categoryId: String = "recent"
                override val categoryName: String =  "Recentes Lancados"
            }
        )

        // IMPORTANTE: Adicionar especiais PRIMEIRO, depois as normais
        categorias.addAll(specialCategories)
        categorias.addAll(seriesCategories)

        // The safe cast leaves the list unchanged if the adapter is not a CategoriaAdapter.
        val adapter = rvCategorias.adapter as? CategoriaAdapter
        adapter?.updateData(categorias)

        // Selecionar primeira categoria NORMAL, não a especial
        if (seriesCategories.isNotEmpty()) {
            val primeiraCategoriaNormal = seriesCategories.first()
            onCategorySelected(primeiraCategoriaNormal)
        } else if (categorias.isNotEmpty()) {
            // Fallback: se não houver categorias normais, usa a primeira (especial)
            onCategorySelected(categorias.first())
        }
    }

    /**
     * Every selection path, including the initial one, goes through here so that onResume can
     * replay the last choice.
     */
    private fun onCategorySelected(category: Categorizable) {
        selectedCategory = category
        filterSeriesByCategory(category)
    }

    private fun setupSeriesRecyclerView() {
        seriesAdapter = SeriesAdapter(emptyList()) { serie ->
            handleSerieClick(serie)
        }
        // Fixed grid of four columns regardless of screen width.
        rvSeries.layoutManager = GridLayoutManager(this, 4) // 4 colunas no grid
        rvSeries.adapter = seriesAdapter
        rvSeries.itemAnimator?.let {
            if (it is SimpleItemAnimator) it.supportsChangeAnimations = false
        }
        rvSeries.itemAnimator?.changeDuration = 0
        // Allowed because the grid's size comes from the layout and not from its contents.
        rvSeries.setHasFixedSize(true)
    }

    private fun handleSerieClick(serie: Series) {
        Log.d("SeriesActivity", "Clique na série: ${serie.name}")
        navigateToSeriesDetalhe(serie)
    }

    private fun filterSeriesByCategory(category: Categorizable) {
        Log.d("SeriesActivity", "Categoria selecionada: '${category.categoryName}' ID: '${category.categoryId}'")

        // The ID is trimmed before matching, so " recent " also selects the recent branch.
        val filteredSeries = when (normalizeId(category.categoryId)) {
            "favorites" -> {
                val idsFav = FavoritesManager.getFavoriteSeriesIds(this)
                // Favorite IDs are compared as strings against seriesId.toString(), so their
                // formats must match exactly.
                allSeries.filter { serie -> idsFav.contains(serie.seriesId.toString()) }
            }
            "recent" -> {
                // Here the window is 30 days and the limit 120, overriding the default limit of
                // 100.
                getRecentSeries(days = 30, limit = 120)
            }
            else -> {
                // 1) Primeiro tenta filtrar por ID (robusto a espaços)
                var list = allSeries.filter { equalsId(it.categoryId, category.categoryId) }
                if (list.isEmpty()) {
                    // 2) Fallback por nome, caso categoryId divirja entre sources
                    val target = cleanCategoryLabel(category.categoryName)
                    if (target.isNotEmpty()) {
                        list = allSeries.filter {
                            val nameMatch = it.categoryName?.trim()?.equals(target, ignoreCase = true) == true
                            nameMatch || equalsId(it.categoryId, target)
                        }
                    }
                }
                list
            }
        }
        rvSeries.visibility = View.VISIBLE
        // An empty result still clears the grid.
        seriesAdapter.updateData(filteredSeries)
        // Also runs on every onResume, so returning from the detail screen scrolls the grid back
        // to the top.
        rvSeries.scrollToPosition(0) // sobe a lista ao trocar de categoria
    }

    private fun navigateToSeriesDetalhe(serie: Series) {
        val intent = Intent(this, SeriesDetalheActivity::class.java)
        // The detail activity must read the series under this same "serie" key.
        intent.putExtra("serie", serie)
        startActivity(intent)
    }

    /**
     * Returns the newest series inside the window. Series with no parseable date are kept and
     * placed after all dated ones.
     */
    private fun getRecentSeries(days: Int = 30, limit: Int = 100): List<Series> {
        // The 24L literal makes the arithmetic use Long, so large day counts cannot overflow Int.
        // For 30 days the cutoff is 2,592,000,000 ms before now.
        val cutoff = System.currentTimeMillis() - days * 24L * 3600L * 1000L
        val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())

        return allSeries
            .asSequence()
            .map { s ->
                var t = 0L
                try {
                    val d = s.releaseDate // no seu Series é String
                    if (!d.isNullOrBlank()) {
                        val p = sdf.parse(d)
                        if (p != null) t = p.time
                    }
                } catch (_: Exception) { /* data vazia/inválida -> t = 0 */ }
                s to t
            }
            .filter { (_, time) -> time == 0L || time >= cutoff } // inclui sem data no fim
            .sortedByDescending { (_, time) -> time }  // mais novo primeiro
            .take(limit)
            .map { (s, _) -> s }
            .toList()
    }

    private fun parseReleaseDate(dateStr: String?): Long {
        return try {
            if (dateStr.isNullOrBlank()) return 0L
            val fmt = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
            fmt.parse(dateStr)?.time ?: 0L
        } catch (_: Exception) { 0L }
    }

    private fun setupBackPressHandler() {
        // The callback is registered with this activity as its lifecycle owner and is always
        // enabled, so Back simply finishes the activity.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                finish()
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // Atualiza a lista se uma categoria estiver selecionada
        selectedCategory?.let {
            filterSeriesByCategory(it)
        }
    }
}
