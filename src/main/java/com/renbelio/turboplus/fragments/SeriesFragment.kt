/*
 * Shows cached series as vertical rows, one per category, with a favorites row placed first.
 * onViewCreated installs an empty adapter and shows the spinner, then loadDataAsync reads series
 * and categories from CacheManager off the main thread. setupCategoriasWithData drops rows with no
 * series, groups up to 20 series per row and hands both to the adapter. Tapping a series pushes a
 * detail fragment onto the back stack, and the back handler pops that stack before it offers to
 * close the app.
 */
package com.renbelio.turboplus.fragments

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.renbelio.turboplus.R
import com.renbelio.turboplus.activities.SeriesActivity
import com.renbelio.turboplus.adapters.CategoriaVerticalSeriesAdapter
import com.renbelio.turboplus.models.Series
import com.renbelio.turboplus.models.SeriesCategory
import com.renbelio.turboplus.utils.CacheManager
import com.renbelio.turboplus.utils.FavoritesManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SeriesFragment : Fragment() {

    private lateinit var loadingView: View
    private lateinit var contentView: View
    private lateinit var rvCategorias: RecyclerView
    private lateinit var categoriasAdapter: CategoriaVerticalSeriesAdapter

    /**
     * Full cached series list that the favorites, recent and per-category filters all read; it
     * stays empty until loadDataAsync finishes.
     */
    private var allSeries: List<Series> = emptyList()
    private var seriesCategories: List<SeriesCategory> = emptyList()
    /**
     * Kept so onDestroyView can cancel the load, because the coroutine scope is not tied to the
     * fragment lifecycle.
     */
    private var loadingJob: Job? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_series_vertical, container, false)
        loadingView = view.findViewById(R.id.loadingView)
        contentView = view.findViewById(R.id.contentView)
        rvCategorias = view.findViewById(R.id.rvCategorias)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The adapter must exist before loadDataAsync can reach updateData, since
        // categoriasAdapter is lateinit and would throw if read before it is set.
        setupCategoriasRecyclerView()
        showLoading()
        loadDataAsync()
        setupBackPressHandler()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops a pending load so it does not go on to touch the views of the destroyed view
        // hierarchy.
        loadingJob?.cancel()
    }

    private fun setupBackPressHandler() {
        // Registered on viewLifecycleOwner, so the callback is removed with the view and is
        // enabled from the start.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                val fm = parentFragmentManager
                when {
                    // Entries exist after navigateToSeriesDetalhe, so back returns from the detail
                    // screen, and only an empty stack asks to exit.
                    fm.backStackEntryCount > 0 -> fm.popBackStack()
                    else -> showExitConfirmation()
                }
            }
        })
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
        // A fresh Main scope with no lifecycle binding, which is why every later step rechecks
        // isAdded and isDetached.
        loadingJob = CoroutineScope(Dispatchers.Main).launch {
            try {
                // Carrega dados em background
                val result = withContext(Dispatchers.IO) {
                    // A null from the cache becomes an empty list, and requireContext throws here
                    // if the fragment has lost its host, which the catch below absorbs.
                    val series = CacheManager.loadSeries(requireContext()) ?: emptyList()
                    val categories = CacheManager.loadSeriesCategories(requireContext()) ?: emptyList()
                    Pair(series, categories)
                }

                // Atualiza UI na thread principal
                allSeries = result.first
                // Both fields are set before the isAdded check, so a detached fragment still keeps
                // the loaded data.
                seriesCategories = result.second

                // Verificar se o fragmento ainda está ativo
                if (!isAdded || isDetached) return@launch

                // Configura o RecyclerView vertical
                setupCategoriasWithData(seriesCategories)

                showContent()

            } catch (e: Exception) {
                // Em caso de erro, configura com dados vazios
                if (!isAdded || isDetached) return@launch
                // With no cached categories, only the synthetic favorites row can remain, and only
                // if allSeries already holds a favorite.
                setupCategoriasWithData(emptyList())
                showContent()
            }
        }
    }

    private fun setupCategoriasRecyclerView() {
        rvCategorias.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
        rvCategorias.setHasFixedSize(false)

        // Configura o adaptador inicialmente sem dados
        categoriasAdapter = CategoriaVerticalSeriesAdapter(
            emptyList(),
            emptyMap(),
            onSerieClick = { serie -> handleSerieClick(serie) },
            onVerTodosClick = { categoria -> handleVerTodosClick(categoria) }
        )

        rvCategorias.adapter = categoriasAdapter
    }

    private fun setupCategoriasWithData(categories: List<SeriesCategory>) {
        // Guards the requireContext calls below from throwing once the fragment has left its
        // activity.
        if (!isAdded || isDetached) return

        val todasCategorias = mutableListOf<SeriesCategory>()

        // Adiciona a categoria de favoritos
        val favoritos = listOf(
            SeriesCategory("favorites", "⭐ Favoritos", -1)
        )

        // Favorites go first, so the row appears at the top whenever it survives filtering.
        todasCategorias.addAll(favoritos)
        todasCategorias.addAll(categories)

        // Filtra categorias vazias para evitar que apareçam na resposta
        val categoriasFiltradas = todasCategorias.filter { categoria ->
            when (categoria.categoryId) {
                "favorites" -> {
                    // Favorite IDs are compared as strings, so seriesId is converted with toString
                    // before matching.
                    val favorites = FavoritesManager.getFavoriteSeriesIds(requireContext())
                    allSeries.any { favorites.contains(it.seriesId.toString()) }
                }
                "recent" -> getRecentSeries().isNotEmpty()
                else -> allSeries.any { serie -> serie.categoryId == categoria.categoryId }
            }
        }

        // Only surviving categories are grouped, so every row the adapter receives has a non-empty
        // list under its categoryId.
        val seriesPorCategoria = agruparSeriesPorCategoria(categoriasFiltradas)
        // Atualiza o adaptador na UI
        categoriasAdapter.updateData(categoriasFiltradas, seriesPorCategoria)
    }

    private fun agruparSeriesPorCategoria(categorias: List<SeriesCategory>): Map<String, List<Series>> {
        val mapa = mutableMapOf<String, List<Series>>()
        categorias.forEach { categoria ->
            val series = when (categoria.categoryId) {
                "favorites" -> {
                    val favorites = FavoritesManager.getFavoriteSeriesIds(requireContext())
                    allSeries.filter { serie ->
                        favorites.contains(serie.seriesId.toString())
                    }
                }
                "recent" -> getRecentSeries()
                else -> allSeries.filter { serie -> serie.categoryId == categoria.categoryId }
            }
            // Each row shows at most 20 series, and a repeated categoryId overwrites the earlier
            // entry for that key.
            mapa[categoria.categoryId] = series.take(20)
        }
        return mapa
    }

    private fun handleSerieClick(serie: Series) {
        if (!isAdded || isDetached) return
        // Lógica para lidar com o clique na série, por exemplo, navegar para a tela de detalhes
        navigateToSeriesDetalhe(serie)
    }

    private fun handleVerTodosClick(categoria: SeriesCategory) {
        if (!isAdded || isDetached) return

        // Opens SeriesActivity as a separate screen instead of replacing this fragment.
        val intent = Intent(requireContext(), SeriesActivity::class.java)

        startActivity(intent)
    }

    private fun navigateToSeriesDetalhe(serie: Series) {
        val bundle = Bundle().apply {
            // The series travels to the detail screen under the key "serie".
            putSerializable("serie", serie)
        }
        val detalheFragment = SeriesDetalheFragment().apply {
            arguments = bundle
        }
        // Added to the back stack so that the back handler here pops back to this list.
        parentFragmentManager.beginTransaction()
            .replace(R.id.fragment_container, detalheFragment)
            .addToBackStack(null)
            .commit()
    }

    private fun getRecentSeries(daysLimit: Int = 30, maxItems: Int = 20): List<Series> {
        val currentTime = System.currentTimeMillis()
        // The Long literal keeps the multiplication in Long: 30 days × 86,400,000 ms gives
        // 2,592,000,000 ms, which would overflow an Int.
        val dateLimit = currentTime - (daysLimit * 86_400_000L) // X dias em milliseconds
        // Built on every call and used only on this thread, so it is not shared across threads.
        val dateFormat = java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.getDefault())

        // Processa tudo em uma única cadeia sem cache - retorna diretamente
        return allSeries
            .asSequence()
            .map { serie ->
                // Converte a data uma vez só
                val timestamp = try {
                    serie.releaseDate?.takeIf { it.isNotBlank() }?.let {
                        // A null, blank or unparsable releaseDate becomes timestamp 0, and the
                        // catch below handles parse errors the same way.
                        dateFormat.parse(it)?.time ?: 0L
                    } ?: 0L
                } catch (e: Exception) {
                    0L
                }
                serie to timestamp
            }
            .filter { (_, timestamp) ->
                timestamp == 0L || timestamp >= dateLimit
            }
            .sortedByDescending { (_, timestamp) -> timestamp }
            .take(maxItems)
            .map { (serie, _) -> serie }
            .toList()
    }

    private fun showExitConfirmation() {
        AlertDialog.Builder(requireContext())
            .setTitle("Sair")
            .setMessage("Tem certeza que deseja sair do aplicativo?")
            .setPositiveButton("Sim") { _, _ ->
                requireActivity().finishAffinity()
            }
            .setNegativeButton("Não") { dialog, _ ->
                dialog.dismiss()
            }
            .show()
    }
}
