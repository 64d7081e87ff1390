/*
 * Shows a children's catalog built from locally cached video-on-demand data. Streams and
 * categories are read from the cache off the main thread, and only categories whose names contain
 * one of the kids keywords are kept. Those categories go into a vertical list, and the first one
 * is selected automatically. The selected category fills a four-column grid with its streams.
 * Tapping a stream opens a details dialog, which fetches extra information from the API, toggles a
 * favorite and can start the player. The loaded streams and the selected category are stored in
 * fields so onResume can rebuild the grid without reading the cache again.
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
import android.widget.TextView

import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.renbelio.turboplus.R
import com.renbelio.turboplus.adapters.CategoriaAdapter
import com.renbelio.turboplus.adapters.Categorizable
import com.renbelio.turboplus.adapters.VodStreamAdapter
import com.renbelio.turboplus.models.VodCategory
import com.renbelio.turboplus.models.VodStream
import com.renbelio.turboplus.network.RetrofitClient
import com.renbelio.turboplus.utils.CacheManager
import com.renbelio.turboplus.utils.FavoritesManager

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class KidsActivity : AppCompatActivity() {

    // Views
    private lateinit var loadingView: View
    /**
     * Only one of loadingView and contentView is visible at a time; showLoading and showContent
     * always switch both together.
     */
    private lateinit var contentView: View
    private lateinit var rvCategorias: RecyclerView
    private lateinit var rvKids: RecyclerView

    // Adaptadores
    private lateinit var kidsAdapter: VodStreamAdapter

    // Dados
    private var vodStreams: List<VodStream> = emptyList()

    // Categoria atualmente selecionada (para preservar após o onResume)
    private var selectedCategory: VodCategory? = null

    // Job para controle de coroutines
    private var loadingJob: Job? = null

    // Palavras-chave para identificar categorias infantis
    private val kidsKeywords = listOf(
        "kids", "infantil", "infantis", "desenho", "desenhos",
        "cartoon", "cartoons", "animado", "animados", "animation",
        "animação", "animações", "child", "children", "baby",
        "bebê", "bebes", "crianca", "criancas", "criança", "crianças",
        "junior", "júnior", "teen", "nick", "nickelodeon",
        "disney", "pixar", "panda", "boomerang", "minnie", "mickey",
        "pocoyo", "inf", "toons", "toon", "kid", "kids tv",
        "kidz", "playkids", "nursery", "preschool", "lúdico",
        "ludico", "educativo", "educativos", "sesame", "patrulha canina",
        "paw patrol", "galinha pintadinha", "backyardigans", "peppa",
        "bob esponja", "spongebob", "aventura", "Aventura"
    )

    /**
     * Both RecyclerViews get their adapters before loadDataAsync runs, because the load result is
     * written into those existing adapters instead of creating new ones.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_kids)

        loadingView = findViewById(R.id.loadingView)
        contentView = findViewById(R.id.contentView)
        rvCategorias = findViewById(R.id.rvCategorias)
        rvKids = findViewById(R.id.rvKids)
        setupKidsRecyclerView()
        setupCategoriasRecyclerView()

        // Mostra o loading e carrega os dados
        showLoading()
        loadDataAsync()
        setupBackPressHandler()
    }

    /**
     * loadingJob runs in a standalone CoroutineScope that is not tied to the activity, so
     * cancelling it here stops a cache read that is still running once the screen is gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        // Cancela qualquer operação em andamento
        loadingJob?.cancel()
    }

    private fun showLoading() {
        loadingView.visibility = View.VISIBLE
        contentView.visibility = View.GONE
    }

    private fun showContent() {
        loadingView.visibility = View.GONE
        contentView.visibility = View.VISIBLE
    }

    // 🔹 Método assíncrono para carregar os dados
    private fun loadDataAsync() {
        // Cache reads run on IO and UI updates resume on Main. A null from CacheManager becomes an
        // empty list, so an empty cache still ends on the content view with no categories.
        loadingJob = CoroutineScope(Dispatchers.Main).launch {
            try {
                // Carrega os dados em background
                val (streams, categories) = withContext(Dispatchers.IO) {
                    val streams = CacheManager.loadVodStreams(this@KidsActivity) ?: emptyList()
                    val categories = CacheManager.loadVodCategories(this@KidsActivity) ?: emptyList()
                    Pair(streams, categories)
                }

                // vodStreams must be set before setupCategoriasWithData, because auto-selecting
                // the first category filters this list at once.
                vodStreams = streams

                Log.d("KidsActivity", "Dados carregados: ${vodStreams.size} streams, ${categories.size} categorias")

                // Atualiza a UI com os dados carregados
                setupCategoriasWithData(categories)

                // Esconde o loading e mostra o conteúdo
                showContent()

            } catch (e: Exception) {
                // If the failure happens before vodStreams is assigned, it stays empty, and the
                // grid stays empty too.
                Log.e("KidsActivity", "Erro ao carregar dados", e)
                // Mesmo em caso de erro, mostra a tela com estado vazio
                showContent()
            }
        }
    }

    // 🔹 Setup inicial do RecyclerView de categorias (adapter vazio)
    private fun setupCategoriasRecyclerView() {
        // The adapter starts empty and is filled later through updateData. Its click callback
        // passes every tapped item to onCategorySelected.
        val emptyAdapter = CategoriaAdapter(emptyList()) { selectedItem ->
            onCategorySelected(selectedItem)
        }

        rvCategorias.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        rvCategorias.adapter = emptyAdapter
    }

    // 🔹 Carrega categorias com dados já carregados
    private fun setupCategoriasWithData(vodCategories: List<VodCategory>) {
        // A category is kept when any keyword is a case-insensitive substring of its name. For
        // example, "Desenhos Animados" matches "desenho". Each category appears at most once, in
        // cache order.
        val filteredCategories = vodCategories.filter { category ->
            kidsKeywords.any { keyword ->
                category.categoryName.contains(keyword, ignoreCase = true)
            }
        }

        // Atualiza o adapter existente
        (rvCategorias.adapter as? CategoriaAdapter)?.updateData(filteredCategories)

        // Seleciona a primeira categoria automaticamente
        if (filteredCategories.isNotEmpty()) {
            onCategorySelected(filteredCategories.first())
        }
    }

    /**
     * Only VodCategory items are acted on; any other Categorizable is ignored. The choice is
     * remembered so onResume can reapply it.
     */
    private fun onCategorySelected(selectedItem: Categorizable) {
        if (selectedItem is VodCategory) {
            val category = selectedItem
            Log.d("KidsActivity", "Categoria selecionada: ${category.categoryName}")
            selectedCategory = category
            filterKidsByCategory(category)
        }
    }

    // 🔹 Setup do RecyclerView Kids
    private fun setupKidsRecyclerView() {
        kidsAdapter = VodStreamAdapter(emptyList()) { kidsContent ->
            handleKidsContentClick(kidsContent)
        }

        // The grid uses four columns.
        rvKids.layoutManager = GridLayoutManager(this, 4)
        rvKids.adapter = kidsAdapter
    }

    private fun handleKidsContentClick(kidsContent: VodStream) {
        Log.d("KidsActivity", "Clique no conteúdo Kids: ${kidsContent.name}")
        showMovieDetailsModal(kidsContent)
    }

    /**
     * Streams match only on exact categoryId equality and keep their order from vodStreams. The
     * result replaces the grid's whole data set.
     */
    private fun filterKidsByCategory(category: VodCategory) {
        val categoryStreams = vodStreams.filter {
            it.categoryId == category.categoryId
        }

        Log.d("KidsActivity", "Conteúdo Kids para '${category.categoryName}': ${categoryStreams.size}")
        kidsAdapter.updateData(categoryStreams)
    }

    /**
     * The transparent window background lets the layout's own background show instead of the
     * default dialog frame.
     */
    private fun showMovieDetailsModal(vod: VodStream) {
        val dialog = Dialog(this)
        dialog.setContentView(R.layout.modal_filme_detalhes)
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)

        setupModalViews(dialog, vod)

        dialog.show()

        // Ajusta o tamanho da janela
        val displayMetrics = resources.displayMetrics
        // The size is applied after show(). On a 1920x1080 display the dialog becomes 1728x864.
        val width = (displayMetrics.widthPixels * 0.9).toInt()
        val height = (displayMetrics.heightPixels * 0.8).toInt()
        dialog.window?.setLayout(width, height)
    }

    private fun setupModalViews(dialog: Dialog, vod: VodStream) {
        val imgCapaFilme = dialog.findViewById<ImageView>(R.id.imgCapaFilme)
        val txtTituloPrincipal = dialog.findViewById<TextView>(R.id.txtTituloPrincipal)
        val txtSubtitulo = dialog.findViewById<TextView>(R.id.txtSubtitulo)
        val txtDuracao = dialog.findViewById<TextView>(R.id.txtDuracao)
        val txtSinopse = dialog.findViewById<TextView>(R.id.txtSinopse)
        val btnReproduzir = dialog.findViewById<Button>(R.id.btnReproduzir)
        val btnCancelar = dialog.findViewById<Button>(R.id.btnCancelar)
        val btnFavoritar = dialog.findViewById<ImageButton>(R.id.btnFavoritar)
        val btnFechar = dialog.findViewById<ImageButton>(R.id.btnFechar)

        // Glide shows ic_placeholder until the cover image has loaded.
        Glide.with(this)
            .load(vod.streamIcon)
            .placeholder(R.drawable.ic_placeholder)
            .into(imgCapaFilme)

        // Título principal
        txtTituloPrincipal.text = vod.name

        // Subtítulo com gênero e ano
        txtSubtitulo.text = "Conteúdo Infantil - N/A"

        // Duração
        txtDuracao.text = "Carregando..."

        // Carrega detalhes da API
        fetchVodDetails(vod.streamId, txtSinopse, txtSubtitulo, txtDuracao)

        btnReproduzir.setOnClickListener {
            dialog.dismiss()
            openVodPlayer(vod)
        }

        btnCancelar.setOnClickListener {
            dialog.dismiss()
        }

        btnFechar.setOnClickListener {
            dialog.dismiss()
        }

        // Configura o botão de favoritar inicialmente
        val isFavorite = FavoritesManager.isFavoriteMovie(this, vod.streamId.toString())
        updateFavoriteButton(btnFavoritar, isFavorite)

        btnFavoritar.setOnClickListener {
            // The stored state is read again on every click instead of being kept in a local flag.
            // The button is then redrawn with the inverted state, so each tap toggles what is
            // stored.
            val currentlyFavorite = FavoritesManager.isFavoriteMovie(this, vod.streamId.toString())
            if (!currentlyFavorite) {
                FavoritesManager.addFavoriteMovie(this, vod.streamId.toString())
            } else {
                FavoritesManager.removeFavoriteMovie(this, vod.streamId.toString())
            }
            updateFavoriteButton(btnFavoritar, !currentlyFavorite)
        }
    }

    // Atualiza o botão de favorito
    private fun updateFavoriteButton(btnFavoritar: ImageButton, isFavorite: Boolean) {
        // Favorites show a filled icon tinted with colorAccent. Non-favorites show an outlined
        // icon tinted white.
        if (isFavorite) {
            btnFavoritar.setImageResource(R.drawable.ic_favorite)
            btnFavoritar.imageTintList = ColorStateList.valueOf(ContextCompat.getColor(this, R.color.colorAccent))
        } else {
            btnFavoritar.setImageResource(R.drawable.ic_favorite_border)
            btnFavoritar.imageTintList = ColorStateList.valueOf(Color.WHITE)
        }
    }

    private fun fetchVodDetails(
        vodId: Int,
        sinopseTextView: TextView,
        subtituloTextView: TextView,
        duracaoTextView: TextView
    ) {
        // This job is not stored in loadingJob; lifecycleScope cancels it when the screen is
        // destroyed. It returns without changes when any stored credential is empty, which leaves
        // the duration at "Carregando...". A non-successful response or a null body also leaves
        // the placeholders in place.
        lifecycleScope.launch(Dispatchers.IO) {
            try {
                // The credentials and server address come from the "UnitVPrefs" preferences. A
                // missing key reads as an empty string.
                val prefs = getSharedPreferences("UnitVPrefs", MODE_PRIVATE)
                val username = prefs.getString("username", "")
                val password = prefs.getString("password", "")
                val baseUrl  = prefs.getString("baseUrl", "")

                if (username.isNullOrEmpty() || password.isNullOrEmpty() || baseUrl.isNullOrEmpty()) return@launch

                // Retrofit is configured with the stored base URL before RetrofitClient.api is
                // read, on every fetch.
                RetrofitClient.configureRetrofit(baseUrl)
                val api = RetrofitClient.api

                val response = api.getVodInfo(
                    username = username,
                    password = password,
                    vodId = vodId
                )

                if (response.isSuccessful) {
                    val vodInfo = response.body()

                    // The views are touched only on Main. A null body skips every update.
                    withContext(Dispatchers.Main) {
                        vodInfo?.let {
                            val info = it.info

                            // --- Sinopse ---
                            val sinopse = info?.plot ?: info?.description ?: "Sinopse não disponível."
                            sinopseTextView.text = sinopse

                            // --- Genero - Ano ---
                            val genero = info?.genre ?: "Conteúdo Infantil"
                            // The year source is releaseDate, then releaseDateAlt, then
                            // movieData.year. For example, "2015-06-12" becomes "2015", "2015"
                            // stays as is, and an empty value shows "N/A".
                            val rawYear = info?.releaseDate ?: info?.releaseDateAlt ?: it.movieData?.year ?: ""
                            val anoExibicao = when {
                                rawYear.isNotEmpty() -> if (rawYear.contains("-")) rawYear.take(4) else rawYear
                                else -> "N/A"
                            }
                            subtituloTextView.text = "$genero - $anoExibicao"

                            // --- Duração ---
                            val duracao = when {
                                !info?.duration.isNullOrEmpty() -> info!!.duration
                                info?.durationSecs != null -> formatDurationFromSeconds(info.durationSecs!!)
                                info?.episodeRunTime != null -> formatDurationFromMinutes(info.episodeRunTime!!)
                                else -> null
                            }
                            duracaoTextView.text = duracao?.let { "Duração: $it" } ?: "Duração não disponível"
                        }
                    }
                }
            } catch (e: Exception) {
                // Any exception sets the synopsis and duration fallbacks, while the subtitle keeps
                // its placeholder.
                withContext(Dispatchers.Main) {
                    sinopseTextView.text = "Sinopse não disponível."
                    duracaoTextView.text = "Duração não disponível"
                }
            }
        }
    }

    // Conversão de segundos para "HH:MM:SS"
    private fun formatDurationFromSeconds(seconds: Long): String {
        // For example, 3725 seconds gives h=1, m=2, s=5, shown as "01:02:05". Hours are not
        // wrapped, so 90000 seconds gives "25:00:00".
        val h = seconds / 3600
        val m = (seconds % 3600) / 60
        val s = seconds % 60
        return String.format("%02d:%02d:%02d", h, m, s)
    }

    // Conversão de minutos inteiros para "HH:MM:00"
    private fun formatDurationFromMinutes(minutes: Int): String {
        // For example, 95 minutes gives h=1, m=35, shown as "01:35:00".
        val h = minutes / 60
        val m = minutes % 60
        return String.format("%02d:%02d:00", h, m)
    }

    private fun openVodPlayer(vod: VodStream) {
        // The player receives the stream name, its numeric id and its container extension under
        // these extra keys.
        val intent = Intent(this, VodPlayerActivity::class.java).apply {
            putExtra("extra_vod_name", vod.name)
            putExtra("extra_vod_id", vod.streamId)
            putExtra("extra_vod_ext", vod.containerExtension)
        }
        startActivity(intent)
    }

    private fun setupBackPressHandler() {
        // The enabled callback ends the activity on back, which takes the place of the default
        // back handling.
        val callback: OnBackPressedCallback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                finish()
            }
        }
        onBackPressedDispatcher.addCallback(this, callback)
    }
    override fun onResume() {
        // Only the already loaded vodStreams are filtered again; the cache is not reread. Until a
        // category has been selected, selectedCategory is null and the grid is left unchanged.
        super.onResume()
        // 🔹 Recarrega o conteúdo Kids da categoria selecionada
        selectedCategory?.let { filterKidsByCategory(it) }
    }
}
