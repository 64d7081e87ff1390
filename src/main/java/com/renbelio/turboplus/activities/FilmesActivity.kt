/*
 * Shows a movie catalog screen. It reads cached movie streams and categories off the main thread,
 * then builds a category list with two fixed entries (favorites and recently added) above the API
 * categories. Choosing a category filters the shared `vodStreams` list into the grid. Clicking a
 * movie opens a details dialog, behind a PIN check for adult titles; the dialog fetches extra info
 * from the server and lets the user favorite or play the movie. Views and both adapters must exist
 * before loading starts, because the load step casts the category adapter and the filter writes
 * into `filmesAdapter`.
 */
package com.renbelio.turboplus.activities

import android.app.Dialog
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.renbelio.turboplus.R
import com.renbelio.turboplus.adapters.CategoriaAdapter
import com.renbelio.turboplus.adapters.Categorizable
import com.renbelio.turboplus.adapters.VodStreamAdapter
import com.renbelio.turboplus.models.VodCategory
import com.renbelio.turboplus.models.VodInfoResponse
import com.renbelio.turboplus.models.VodStream
import com.renbelio.turboplus.network.RetrofitClient
import com.renbelio.turboplus.utils.CacheManager
import com.renbelio.turboplus.utils.FavoritesManager
import com.renbelio.turboplus.utils.PinProtector
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class FilmesActivity : AppCompatActivity() {

    // Views
    private lateinit var loadingView: ProgressBar
    private lateinit var contentView: ConstraintLayout
    private lateinit var rvCategorias: RecyclerView
    private lateinit var rvFilmes: RecyclerView

    // Adapters e dados
    private lateinit var filmesAdapter: VodStreamAdapter

    /**
     * Full, unfiltered movie list that every category filter reads from. It stays empty until the
     * cache load finishes, so any filter run before then yields an empty grid.
     */
    private var vodStreams: List<VodStream> = emptyList()

    // Coroutine management
    private var loadingJob: Job? = null
    /**
     * Last category shown, kept so `onResume` can re-run the same filter. The fixed entries are
     * stored here too, as `VodCategory` objects with -1 as the third argument.
     */
    private var lastSelectedCategory: VodCategory? = null

    /**
     * Order matters: the view fields must be bound before the RecyclerViews are configured, and
     * both adapters must be attached before `loadDataAsync` delivers data to them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_filmes)

        setupViews()
        setupFilmesRecyclerView()
        setupCategoriasRecyclerView()

        showLoading()
        loadDataAsync()

        setupBackPressHandler()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels the cache load so its completion never touches views of a destroyed activity.
        // Detail fetches started by `fetchVodDetails` are not tracked by this job.
        loadingJob?.cancel()
    }

    private fun setupViews() {
        loadingView = findViewById(R.id.loadingView)
        contentView = findViewById(R.id.contentView)
        rvCategorias = findViewById(R.id.rvCategorias)
        rvFilmes = findViewById(R.id.rvFilmes)
    }

    private fun setupBackPressHandler() {
        // The callback is registered as enabled, so Back always just finishes this activity.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                finish()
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
        // Both cache reads run on IO, and a null result becomes an empty list. Results are applied
        // back on Main. If an exception is thrown, content is still revealed, but the category
        // list is never filled, so both lists stay empty.
        loadingJob = CoroutineScope(Dispatchers.Main).launch {
            try {
                val result = withContext(Dispatchers.IO) {
                    val streams = CacheManager.loadVodStreams(this@FilmesActivity) ?: emptyList()
                    val categories = CacheManager.loadVodCategories(this@FilmesActivity) ?: emptyList()
                    Pair(streams, categories)
                }

                vodStreams = result.first
                Log.d("FilmesActivity", "Dados carregados: ${vodStreams.size} streams, ${result.second.size} categorias")

                setupCategoriasWithData(result.second)
                showContent()

            } catch (e: Exception) {
                Log.e("FilmesActivity", "Erro ao carregar dados", e)
                showContent()
            }
        }
    }

    private fun setupCategoriasRecyclerView() {
        // Starts with no items; `setupCategoriasWithData` later fills it through `updateData`.
        val adapter = CategoriaAdapter(emptyList()) { selectedItem ->
            onCategorySelected(selectedItem)
        }

        rvCategorias.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        rvCategorias.adapter = adapter
    }

    /**
     * Builds the combined list and picks an initial selection. Example: with API categories [A, B]
     * the list is [favorites, recent, A, B], and index 2 (A) is selected. With no API categories
     * the list is [favorites, recent], so index 1 (recent) is chosen. Because two entries are
     * always added, the list is never empty here.
     */
    private fun setupCategoriasWithData(vodCategories: List<VodCategory>) {
        // Criar lista combinada: favoritos + recentes lançados + categorias da API
        val categorias: MutableList<Categorizable> = mutableListOf()

        // Adiciona favoritos no topo
        categorias.add(object : Categorizable {
            override val categoryId: String = "favorites"
            override val categoryName: String = "Favoritos"
        })

        // Adiciona categoria "Recentes Lancados"
        categorias.add(object : Categorizable {
            override val categoryId: String = "recent"
            override val categoryName: String = "Recentes Lancados"
        })

        // Adiciona categorias da API
        categorias.addAll(vodCategories)


        // Fazer cast para CategoriaAdapter
        (rvCategorias.adapter as? CategoriaAdapter)?.updateData(categorias)

        if (categorias.isNotEmpty()) {
            // Seleciona a primeira categoria da API, ou "Recentes" se não houver nenhuma
            val selected = categorias.getOrNull(2) ?: categorias.getOrNull(1)
            if (selected != null) {
                if (selected is VodCategory) {
                    lastSelectedCategory = selected
                    filterFilmesByCategory(selected)
                } else {
                    // The fixed entries are plain `Categorizable` objects, so they are wrapped in
                    // a `VodCategory` before filtering and storing.
                    val vodCategory = VodCategory(selected.categoryId, selected.categoryName, -1)
                    lastSelectedCategory = vodCategory
                    filterFilmesByCategory(vodCategory)
                }
            }
        }
    }

    private fun onCategorySelected(selectedItem: Categorizable) {
        Log.d("FilmesActivity", "Categoria selecionada: ${selectedItem.categoryName}")
        // Every selection, including API categories, is rebuilt as a new `VodCategory`. Only
        // `categoryId` matters for filtering.
        val vodCategory = VodCategory(selectedItem.categoryId, selectedItem.categoryName, -1)
        lastSelectedCategory = vodCategory
        filterFilmesByCategory(vodCategory)
    }

    private fun setupFilmesRecyclerView() {
        filmesAdapter = VodStreamAdapter(emptyList()) { filme ->
            handleFilmeClick(filme)
        }

        // Movies are laid out four per row.
        rvFilmes.layoutManager = GridLayoutManager(this, 4)
        rvFilmes.adapter = filmesAdapter
    }

    private fun handleFilmeClick(filme: VodStream) {
        Log.d("FilmesActivity", "Clique no filme: ${filme.name}")

        // The adult check is based only on the movie name. The details open only if the PIN
        // callback reports success, and the `return` stops the unprotected path from also opening
        // them.
        if (PinProtector.canalEhAdulto(filme.name)) {
            PinProtector.solicitarPin(this) { liberado ->
                if (liberado) {
                    showMovieDetailsModal(filme)
                }
            }
            return
        }

        showMovieDetailsModal(filme)
    }

    private fun showMovieDetailsModal(filme: VodStream) {
        val dialog = Dialog(this)
        dialog.setContentView(R.layout.modal_filme_detalhes)

        // A transparent window background lets the layout's own background shape show instead of
        // the default dialog frame.
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)

        setupModalViews(dialog, filme)

        // The size is applied after `show()`: 90% of screen width by 80% of screen height, for
        // example 1728×864 on a 1920×1080 display.
        dialog.show()

        // Ajustar tamanho
        dialog.window?.setLayout(
            (resources.displayMetrics.widthPixels * 0.90).toInt(),
            (resources.displayMetrics.heightPixels * 0.80).toInt()
        )
    }

    private fun setupModalViews(dialog: Dialog, filme: VodStream) {
        val imgCapa = dialog.findViewById<ImageView>(R.id.imgCapaFilme)
        val txtTitulo = dialog.findViewById<TextView>(R.id.txtTituloPrincipal)
        val txtSubtitulo = dialog.findViewById<TextView>(R.id.txtSubtitulo)
        val txtDuracao = dialog.findViewById<TextView>(R.id.txtDuracao)
        val txtSinopse = dialog.findViewById<TextView>(R.id.txtSinopse)

        val btnReproduzir = dialog.findViewById<Button>(R.id.btnReproduzir)
        val btnCancelar = dialog.findViewById<Button>(R.id.btnCancelar)
        val btnFavoritar = dialog.findViewById<ImageButton>(R.id.btnFavoritar)
        val btnFechar = dialog.findViewById<ImageButton>(R.id.btnFechar)

        // Configuração inicial
        Glide.with(this)
            .load(filme.streamIcon)
            .placeholder(R.drawable.ic_placeholder)
            .into(imgCapa)

        txtTitulo.text = filme.name
        // Initial subtitle taken from the list data; `fetchVodDetails` overwrites it if the server
        // returns details.
        txtSubtitulo.text = "${filme.genre ?: "Gênero desconhecido"} - ${filme.releaseYear}"
        txtDuracao.text = "Carregando..."

        // Carregar detalhes adicionais
        fetchVodDetails(filme.streamId, txtSinopse, txtSubtitulo, txtDuracao)

        // Configurar ações
        btnReproduzir.setOnClickListener {
            dialog.dismiss()
            openVodPlayer(filme)
        }

        btnCancelar.setOnClickListener { dialog.dismiss() }
        btnFechar.setOnClickListener { dialog.dismiss() }

        // Configurar favorito
        var isFavorite = FavoritesManager.isFavoriteMovie(this, filme.streamId.toString())
        updateFavoriteButton(btnFavoritar, isFavorite)

        btnFavoritar.setOnClickListener {
            isFavorite = !isFavorite
            if (isFavorite) {
                FavoritesManager.addFavoriteMovie(this, filme.streamId.toString())
            } else {
                FavoritesManager.removeFavoriteMovie(this, filme.streamId.toString())
            }
            updateFavoriteButton(btnFavoritar, isFavorite)
        }
    }

    private fun updateFavoriteButton(button: ImageButton, isFavorite: Boolean) {
        if (isFavorite) {
            button.setImageResource(R.drawable.ic_favorite)
            button.imageTintList = ColorStateList.valueOf(ContextCompat.getColor(this, R.color.colorAccent))
        } else {
            button.setImageResource(R.drawable.ic_favorite_border)
            button.imageTintList = ColorStateList.valueOf(Color.WHITE)
        }
    }

    /**
     * Runs on IO and updates the given views on Main. If any saved credential or the base URL is
     * empty, it returns silently, leaving "Carregando..." shown. An unsuccessful response also
     * leaves the texts unchanged.
     */
    private fun fetchVodDetails(
        vodId: Int,
        sinopseTextView: TextView,
        subtituloTextView: TextView,
        duracaoTextView: TextView
    ) {
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val sharedPref = getSharedPreferences("UnitVPrefs", MODE_PRIVATE)
                val username = sharedPref.getString("username", "")
                val password = sharedPref.getString("password", "")
                val baseUrl = sharedPref.getString("baseUrl", "")

                if (username.isNullOrEmpty() || password.isNullOrEmpty() || baseUrl.isNullOrEmpty()) {
                    return@launch
                }

                // Retrofit is reconfigured with the stored base URL before each request, so
                // `RetrofitClient.api` targets the saved server.
                RetrofitClient.configureRetrofit(baseUrl)
                val response = RetrofitClient.api.getVodInfo(username, password, vodId = vodId)

                if (response.isSuccessful) {
                    val vodInfo: VodInfoResponse? = response.body()
                    withContext(Dispatchers.Main) {
                        vodInfo?.let {
                            // Sinopse
                            val sinopse = vodInfo.info?.plot
                                ?: vodInfo.info?.description
                                ?: "Sinopse não disponível."
                            sinopseTextView.text = sinopse

                            // Gênero e ano
                            val genero = vodInfo.info?.genre ?: "Gênero desconhecido"
                            // Falls back through two release-date fields, then the movie data
                            // year. A value with a dash, such as "2019-05-12", is cut to its first
                            // four characters ("2019"). A plain "2019" stays as is, and an empty
                            // value becomes "N/A".
                            val rawYear = vodInfo.info?.releaseDate
                                ?: vodInfo.info?.releaseDateAlt
                                ?: vodInfo.movieData?.year
                                ?: ""
                            val ano = if (rawYear.isNotEmpty()) {
                                if (rawYear.contains("-")) rawYear.take(4) else rawYear
                            } else {
                                "N/A"
                            }
                            subtituloTextView.text = "$genero - $ano"

                            // Duração
                            val duracao = vodInfo.info?.duration?.takeIf { it.isNotEmpty() }
                                ?: vodInfo.info?.durationSecs?.let { formatDurationFromSeconds(it) }
                                ?: vodInfo.info?.episodeRunTime?.let { formatDurationFromMinutes(it) }

                            duracaoTextView.text = duracao?.let { "Duração: $it" } ?: "Duração não disponível"
                        }
                    }
                }
            } catch (e: Exception) {
                // On any failure the synopsis and duration get fallback texts. The subtitle keeps
                // whatever it already showed.
                withContext(Dispatchers.Main) {
                    sinopseTextView.text = "Sinopse não disponível."
                    duracaoTextView.text = "Duração não disponível"
                }
            }
        }
    }

    /**
     * "favorites" matches stream ids as strings against the saved favorite ids. "recent" takes up
     * to 120 movies from the last 30 days. Any other id keeps streams whose `categoryId` equals it
     * exactly.
     */
    private fun filterFilmesByCategory(category: VodCategory) {
        val filtrados = when (category.categoryId) {
            "favorites" -> {
                val favoriteIds = FavoritesManager.getFavoriteMovieIds(this)
                vodStreams.filter { it.streamId.toString() in favoriteIds }
            }
            "recent" -> {
                getRecentVodStreams(days = 30, limit = 120)
            }
            else -> {
                vodStreams.filter { it.categoryId == category.categoryId }
            }
        }

        Log.d("FilmesActivity", "Filmes para '${category.categoryName}': ${filtrados.size}")
        filmesAdapter.updateData(filtrados)
    }

    private fun openVodPlayer(filme: VodStream) {
        val intent = Intent(this, VodPlayerActivity::class.java).apply {
            putExtra("extra_vod_name", filme.name)
            putExtra("extra_vod_id", filme.streamId)
            putExtra("extra_vod_ext", filme.containerExtension)
        }
        startActivity(intent)
    }

    override fun onResume() {
        super.onResume()
        // Re-applies the last filter when returning, for example from the player, so favorite
        // changes made elsewhere show up. Before the first load completes the category is null and
        // nothing runs.
        lastSelectedCategory?.let { filterFilmesByCategory(it) }
    }

    // Converte o campo "added" em milissegundos; valores com 10 dígitos são tratados como segundos
    private fun parseAddedMillis(added: String?): Long {
        if (added == null) return 0L
        val ts = added.trim().toLongOrNull() ?: return 0L
        // Ten-digit values are read as seconds: 1700000000 becomes 1700000000000 ms. Other
        // numbers, such as 13-digit millisecond values, pass through unchanged. Null or
        // non-numeric input gives 0.
        return if (ts in 1_000_000_000..9_999_999_999) ts * 1000 else ts
    }

    private fun getRecentVodStreams(days: Int = 30, limit: Int = 100): List<VodStream> {
        // The `L` suffix keeps the product in Long: 30 × 86400000 = 2,592,000,000, which exceeds
        // Int's maximum. Movies whose date parses to 0 are not dropped, but the descending sort
        // puts them after all dated ones, so they fill only the slots left under the limit.
        val cutoff = System.currentTimeMillis() - days * 86400000L
        return vodStreams
            .sortedByDescending { parseAddedMillis(it.added) }
            .asSequence()
            .filter { (parseAddedMillis(it.added) == 0L) || parseAddedMillis(it.added) >= cutoff }
            .take(limit)
            .toList()
    }

    /**
     * Splits total seconds into fields, for example 3725 s → 01:02:05. Hours above 99 simply print
     * more digits.
     */
    fun formatDurationFromSeconds(seconds: Long): String {
        val hours = seconds / 3600
        val minutes = (seconds % 3600) / 60
        val remainingSeconds = seconds % 60
        return String.format("%02d:%02d:%02d", hours, minutes, remainingSeconds)
    }

    /**
     * Minutes only, with seconds fixed at 00, for example 135 → 02:15:00.
     */
    fun formatDurationFromMinutes(minutes: Int): String {
        val hours = minutes / 60
        val mins = minutes % 60
        return String.format("%02d:%02d:00", hours, mins)
    }

}
