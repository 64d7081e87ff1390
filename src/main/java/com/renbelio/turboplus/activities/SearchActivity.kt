/*
 * Searches cached movies and series by name and shows the matches in a grid split into sections.
 * onCreate wires the views, adapter and listeners, then reads the cache once after a 500 ms delay
 * into allFilmes and allSeries; a search run before that finds nothing. Each text change cancels
 * the pending timer and schedules updateSearchResults 300 ms later on the UI thread, while the
 * search key runs it at once and hides the keyboard. updateSearchResults builds a flat list of
 * headers and items for the adapter and sets the count text and which of grid and empty panel
 * show. Tapping a movie opens the player, behind a PIN prompt when PinProtector flags its name,
 * and tapping a series opens its detail screen.
 */
package com.renbelio.turboplus.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.renbelio.turboplus.R
import com.renbelio.turboplus.adapters.HeaderItem
import com.renbelio.turboplus.adapters.SearchAdapter
import com.renbelio.turboplus.models.Series
import com.renbelio.turboplus.models.VodStream
import com.renbelio.turboplus.utils.CacheManager
import com.renbelio.turboplus.utils.PinProtector

import java.util.Locale
import java.util.Timer
import java.util.TimerTask

class SearchActivity : AppCompatActivity() {

    // Views
    private var inputSearch: EditText? = null
    /**
     * Every view field is nullable and used only through safe calls, so a view missing from the
     * layout turns its updates into no-ops.
     */
    private var rvSearchResult: RecyclerView? = null
    private var tvResultsCount: TextView? = null
    private var emptyState: View? = null
    private var emptyIcon: ImageView? = null
    private var emptyTitle: TextView? = null
    private var emptyMessage: TextView? = null
    private var progressBar: ProgressBar? = null
    private var btnClear: ImageView? = null
    private var btnBack: ImageView? = null

    // Dados
    private lateinit var searchAdapter: SearchAdapter
    /**
     * Both lists stay empty until the delayed cache load, and also after a failed one.
     */
    private var allFilmes: List<VodStream> = emptyList()
    private var allSeries: List<Series> = emptyList()

    // Debounce para busca
    private var debounceTimer: Timer? = null
    /**
     * Quiet period in milliseconds after the last keystroke before a search runs.
     */
    private val debounceMs = 300L

    /**
     * The order matters: views must be bound before the setup calls use them, and
     * setupRecyclerView assigns the lateinit searchAdapter that every later updateSearchResults
     * needs.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search)

        // Inicializar views primeiro
        initializeViews()

        // Configurar componentes
        setupRecyclerView()
        setupSearchListeners()
        setupClickListeners()

        // Focar no campo de busca
        inputSearch?.requestFocus()
        showKeyboard()

        // Carregar dados após um pequeno delay
        loadAllContentFromCache()
    }

    /**
     * Any exception is only logged, so fields not yet reached stay null.
     */
    private fun initializeViews() {
        try {
            inputSearch = findViewById(R.id.inputSearch)
            rvSearchResult = findViewById(R.id.rvSearchResult)
            tvResultsCount = findViewById(R.id.tvResultsCount)
            emptyState = findViewById(R.id.emptyState)
            emptyIcon = findViewById(R.id.emptyIcon)
            emptyTitle = findViewById(R.id.emptyTitle)
            emptyMessage = findViewById(R.id.emptyMessage)
            progressBar = findViewById(R.id.progressBar)
            btnClear = findViewById(R.id.btnClear)
            btnBack = findViewById(R.id.btnBack)
        } catch (e: Exception) {
            android.util.Log.e("SearchActivity", "Erro ao inicializar views", e)
        }
    }

    private fun setupRecyclerView() {
        // The adapter starts empty; updateSearchResults later replaces its whole list.
        searchAdapter = SearchAdapter(
            items = emptyList(),
            onFilmeClick = { filme ->
                android.util.Log.d("SearchActivity", "Clique no filme: ${filme.name}")
                if (PinProtector.canalEhAdulto(filme.name)) {
                    PinProtector.solicitarPin(this) { ok ->
                        if (ok) openVodPlayer(filme)
                    }
                } else {
                    openVodPlayer(filme)
                }
            },
            onSerieClick = { serie ->
                android.util.Log.d("SearchActivity", "Clique na série: ${serie.name}")
                navigateToSeriesDetalhe(serie)
            }
        )

        val numberOfColumns = calculateNumberOfColumns()
        val layoutManager = GridLayoutManager(this, numberOfColumns)

        // Headers take the full row and cards one cell each; with 4 columns, a header uses 4 spans
        // and four cards fill the next row.
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // The view type comes from the adapter's current list, so span sizes follow each
                // updateData call.
                return when (searchAdapter.getItemViewType(position)) {
                    SearchAdapter.TYPE_HEADER -> numberOfColumns  // Header ocupa todas as colunas
                    else -> 1             // Cards ocupam 1 coluna
                }
            }
        }

        rvSearchResult?.layoutManager = layoutManager
        rvSearchResult?.adapter = searchAdapter
    }

    /**
     * Width in dp is pixels divided by density: 1080 px at density 2.625 gives about 411 dp, which
     * falls in the 400–599 band and yields 4 columns.
     */
    private fun calculateNumberOfColumns(): Int {
        val displayMetrics = resources.displayMetrics
        val screenWidthDp = displayMetrics.widthPixels / displayMetrics.density

        return when {
            screenWidthDp >= 600 -> 5  // Tablets
            screenWidthDp >= 400 -> 4  // Smartphones grandes
            else -> 3                  // Smartphones pequenos
        }
    }

    private fun loadAllContentFromCache() {
        progressBar?.visibility = View.VISIBLE

        // The read runs on the main thread after 500 ms, posted through the RecyclerView.
        rvSearchResult?.postDelayed({
            try {
                // A null result from the cache is treated as an empty catalogue.
                allFilmes = CacheManager.loadVodStreams(this) ?: emptyList()
                allSeries = CacheManager.loadSeries(this) ?: emptyList()

                android.util.Log.d("SearchActivity",
                    "Cache carregado: filmes=${allFilmes.size}, séries=${allSeries.size}")

                // A query typed while the cache loaded is searched now; an empty one matches
                // nothing in filterItems, so the grid is cleared and the prompt text set.
                progressBar?.visibility = View.GONE

                // Atualizar resultados com os dados do cache
                updateSearchResults(inputSearch?.text?.toString() ?: "")

                // Se não tem query, manter estado inicial
                if (inputSearch?.text.isNullOrEmpty()) {
                    showInitialState()
                }

            } catch (e: Exception) {
                // If the failure comes after the movies load, allFilmes keeps its data while
                // allSeries stays empty.
                android.util.Log.e("SearchActivity", "Erro ao carregar cache", e)
                progressBar?.visibility = View.GONE
                showErrorState()
            }
        }, 500) // 500ms de delay
    }

    /**
     * The error texts and icon stay in the empty panel until restoreEmptyState runs on a later
     * search that has results or an empty query.
     */
    private fun showErrorState() {
        tvResultsCount?.text = "Erro ao carregar dados"
        rvSearchResult?.visibility = View.GONE
        emptyState?.visibility = View.VISIBLE
        emptyTitle?.text = "Erro ao carregar conteúdo"
        emptyMessage?.text = "Tente novamente mais tarde"
        emptyIcon?.setImageResource(R.drawable.ic_error)
    }

    private fun setupSearchListeners() {
        // Listener para tecla Enter
        inputSearch?.setOnEditorActionListener { _, actionId, event ->
            when (actionId) {
                // The search key bypasses the debounce and searches the current text at once.
                EditorInfo.IME_ACTION_SEARCH -> {
                    performSearch()
                    true
                }
                else -> {
                    // Other actions fall back to a hardware Enter key-down; returning false leaves
                    // the event to the editor.
                    if (event?.keyCode == KeyEvent.KEYCODE_ENTER &&
                        event.action == KeyEvent.ACTION_DOWN) {
                        performSearch()
                        true
                    } else {
                        false
                    }
                }
            }
        }

        // Listener para mudanças de texto (com debounce)
        inputSearch?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                // The text is captured now, so the delayed task searches exactly what was typed at
                // this moment.
                val query = s?.toString() ?: ""

                // Mostrar/ocultar botão de limpar
                btnClear?.visibility = if (query.isNotEmpty()) View.VISIBLE else View.GONE

                // Debounce para evitar buscas muito rápidas
                debounceTimer?.cancel()
                // Cancelling the previous timer first means only the last keystroke's task
                // survives. For example, typing "abc" quickly runs a single search for "abc".
                debounceTimer = Timer()
                debounceTimer?.schedule(object : TimerTask() {
                    override fun run() {
                        // TimerTask runs on the timer's own thread, so UI work is posted back to
                        // the main thread.
                        runOnUiThread {
                            updateSearchResults(query)
                        }
                    }
                }, debounceMs)
            }
        })
    }

    private fun setupClickListeners() {
        // Botão limpar
        btnClear?.setOnClickListener {
            // Clearing fires afterTextChanged with an empty query, which hides this button and
            // schedules an empty search; showInitialState sets the same prompt state at once.
            inputSearch?.text?.clear()
            inputSearch?.requestFocus()
            showKeyboard()
            showInitialState()
        }

        // Botão voltar
        btnBack?.setOnClickListener {
            finish()
        }
    }

    private fun performSearch() {
        val query = inputSearch?.text?.toString() ?: ""
        updateSearchResults(query)
        hideKeyboard()
    }

    private fun updateSearchResults(query: String) {
        // Trimming and lowercasing make "  Matrix " match as "matrix"; the same locale is used on
        // the names in filterItems.
        val normalizedQuery = query.trim().lowercase(Locale.getDefault())

        // Filtrar filmes
        val filteredFilmes = filterItems(allFilmes, normalizedQuery) { it.name }

        // Filtrar séries
        val filteredSeries = filterItems(allSeries, normalizedQuery) { it.name }

        // Montar lista organizada
        val itemsWithHeaders = mutableListOf<Any>()

        // Seção de filmes
        if (filteredFilmes.isNotEmpty()) {
            // The header carries the match count, for example "Filmes (3)", and movies always come
            // before series.
            itemsWithHeaders.add(HeaderItem("Filmes (${filteredFilmes.size})"))
            itemsWithHeaders.addAll(filteredFilmes)
        }

        // Seção de séries
        if (filteredSeries.isNotEmpty()) {
            itemsWithHeaders.add(HeaderItem("Séries (${filteredSeries.size})"))
            itemsWithHeaders.addAll(filteredSeries)
        }

        // Atualizar RecyclerView
        searchAdapter.updateData(itemsWithHeaders)

        // Atualizar UI de feedback
        val hasResults = filteredFilmes.isNotEmpty() || filteredSeries.isNotEmpty()
        // A whitespace-only query trims to empty, so it counts as no query.
        val hasQuery = normalizedQuery.isNotEmpty()

        // Atualizar contagem de resultados
        updateResultsCount(filteredFilmes.size, filteredSeries.size, hasQuery)

        // Mostrar/ocultar estados
        rvSearchResult?.visibility = if (hasResults) View.VISIBLE else View.GONE
        // The empty panel shows only when a non-empty query found nothing; with no query, grid and
        // panel are both hidden.
        emptyState?.visibility = if (!hasResults && hasQuery) View.VISIBLE else View.GONE

        // Restaurar mensagens padrão do estado vazio, exceto quando ele está visível
        if (hasResults || !hasQuery) {
            // This resets the icon and texts that showErrorState may have replaced, while the
            // panel is hidden.
            restoreEmptyState()
        }
    }

    /**
     * An empty query returns nothing rather than everything. A match is a case-insensitive
     * substring, and a null name never matches.
     */
    private fun <T> filterItems(items: List<T>, query: String, getNameExtractor: (T) -> String?): List<T> {
        if (query.isEmpty()) {
            return emptyList()
        }

        return items.filter { item ->
            getNameExtractor(item)?.lowercase(Locale.getDefault())?.contains(query) == true
        }
    }

    private fun updateResultsCount(filmesCount: Int, seriesCount: Int, hasQuery: Boolean) {
        if (!hasQuery) {
            tvResultsCount?.text = "Digite para buscar"
            return
        }

        when {
            filmesCount == 0 && seriesCount == 0 -> {
                tvResultsCount?.text = "Nenhum resultado"
            }
            // The plural "s" is added only for counts above 1: 1 movie and 2 series give "1 filme
            // • 2 séries".
            filmesCount > 0 && seriesCount > 0 -> {
                tvResultsCount?.text = "${filmesCount} filme${if (filmesCount > 1) "s" else ""} • ${seriesCount} série${if (seriesCount > 1) "s" else ""}"
            }
            filmesCount > 0 -> {
                tvResultsCount?.text = "${filmesCount} filme${if (filmesCount > 1) "s" else ""}"
            }
            else -> {
                // Reached only when there are series but no movies.
                tvResultsCount?.text = "${seriesCount} série${if (seriesCount > 1) "s" else ""}"
            }
        }
    }

    /**
     * This sets the same state as an empty query, without touching the adapter's list.
     */
    private fun showInitialState() {
        tvResultsCount?.text = "Digite para buscar"
        rvSearchResult?.visibility = View.GONE
        emptyState?.visibility = View.GONE
    }

    private fun restoreEmptyState() {
        emptyIcon?.setImageResource(R.drawable.ic_search_empty)
        emptyTitle?.text = "Nenhum resultado encontrado"
        emptyMessage?.text = "Tente usar palavras-chave diferentes ou verifique a ortografia"
    }

    private fun openVodPlayer(vod: VodStream) {
        val intent = Intent(this, VodPlayerActivity::class.java).apply {
            // Name, stream id and container extension are passed as separate extras under these
            // keys.
            putExtra("extra_vod_name", vod.name)
            putExtra("extra_vod_id", vod.streamId)
            putExtra("extra_vod_ext", vod.containerExtension)
        }
        startActivity(intent)
    }

    private fun navigateToSeriesDetalhe(serie: Series) {
        val intent = Intent(this, SeriesDetalheActivity::class.java).apply {
            // The key "serie" is the one SeriesDetalheActivity reads back.
            putExtra("serie", serie)
        }
        startActivity(intent)
    }

    private fun showKeyboard() {
        try {
            // Any failure to show the keyboard is swallowed.
            val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputSearch?.let { view ->
                imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
            }
        } catch (e: Exception) {
            // Falhas ao mostrar o teclado são ignoradas
        }
    }

    private fun hideKeyboard() {
        try {
            val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputSearch?.let { view ->
                imm.hideSoftInputFromWindow(view.windowToken, 0)
            }
        } catch (e: Exception) {
            // Falhas ao ocultar o teclado são ignoradas
        }
    }

    override fun onDestroy() {
        // This cancels a pending debounced search, so no results update is posted after the screen
        // is destroyed.
        debounceTimer?.cancel()
        debounceTimer = null
        super.onDestroy()
    }
}
