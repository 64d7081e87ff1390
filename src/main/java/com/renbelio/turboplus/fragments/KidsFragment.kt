/*
 * Shows a kids-only catalogue of on-demand videos read from a local cache, as vertical category
 * rows, and a details dialog for each title. onViewCreated builds the list, shows a loading state
 * and starts a coroutine that reads cached streams and categories off the main thread. When the
 * read finishes, categories are filtered by keyword, a favourites row is put first, rows without
 * streams are dropped, and streams are grouped per row for the adapter. vodStreams is shared by
 * the filtering, grouping and recency methods, so they only find content after loading has stored
 * it. Tapping a title opens a dialog that fetches more details from the server with saved
 * credentials and lets the user toggle a favourite or start playback.
 */
package com.renbelio.turboplus.fragments

import android.app.Dialog
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AlertDialog
import android.content.Context
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.renbelio.turboplus.R
import com.renbelio.turboplus.activities.KidsActivity
import com.renbelio.turboplus.activities.VodPlayerActivity
import com.renbelio.turboplus.adapters.CategoriaVerticalKidsAdapter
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

class KidsFragment : Fragment() {

    private lateinit var loadingView: View
    private lateinit var contentView: View
    private lateinit var rvCategorias: RecyclerView

    private lateinit var categoriasAdapter: CategoriaVerticalKidsAdapter

    /**
     * Empty until the cache read completes, then replaced once; every row filter and grouping
     * below reads from this list.
     */
    private var vodStreams: List<VodStream> = emptyList()
    private var vodCategories: List<VodCategory> = emptyList()
    /**
     * Kept so onDestroyView can cancel the load, because the job runs in a standalone scope that
     * is not tied to the fragment lifecycle.
     */
    private var loadingJob: Job? = null

    /**
     * Matched as case-insensitive substrings of category names, so short entries catch many names,
     * for example "kid" matches "Kids TV" and "inf" matches "Infantil".
     */
    private val kidsKeywords = listOf(
        "kids", "infantil", "infantis",
        "desenho", "desenhos", "cartoon", "cartoons", "animado", "animados", "animation", "animação", "animações",
        "child", "children", "baby", "bebê", "bebes", "crianca", "criancas", "criança", "crianças", "junior", "júnior", "teen",
        "nick", "nickelodeon", "disney", "pixar", "panda", "boomerang", "minnie", "mickey", "pocoyo", "inf",
        "toons", "toon", "kid", "kids tv", "kidz", "playkids", "nursery", "preschool", "lúdico", "ludico", "educativo", "educativos",
        "sesame", "patrulha canina", "paw patrol", "galinha pintadinha", "backyardigans", "peppa", "bob esponja", "spongebob"
    )

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        val view = inflater.inflate(R.layout.fragment_kids, container, false)

        loadingView = view.findViewById(R.id.loadingView)
        contentView = view.findViewById(R.id.contentView)
        rvCategorias = view.findViewById(R.id.rvCategorias)

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        
        // The adapter must exist before loading starts, because setupCategoriasWithData calls
        // updateData on it and the property is lateinit.
        setupCategoriasRecyclerView()
        
        showLoading()
        
        loadDataAsync()

        // Registered with viewLifecycleOwner, so the callback is removed when this view is
        // destroyed and a later view adds a fresh one.
        setupBackPressHandler()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Needed because the load runs in its own CoroutineScope, which nothing else cancels when
        // the view goes away.
        loadingJob?.cancel()
    }

    private fun setupBackPressHandler() {
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    // Entries on the parent back stack are popped first, and the exit dialog
                    // appears only when that stack is empty.
                    if (parentFragmentManager.backStackEntryCount > 0) {
                        parentFragmentManager.popBackStack()
                    } else {
                        showExitConfirmation()
                    }
                }
            }
        )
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
        // Runs on Main so the results are assigned and the views are changed on the UI thread, and
        // only the cache read is moved to IO.
        loadingJob = CoroutineScope(Dispatchers.Main).launch {
            try {
                val data = withContext(Dispatchers.IO) {
                    // A missing cache becomes an empty list. requireContext throws if the fragment
                    // has been detached by now, and the catch below handles that.
                    val streams = CacheManager.loadVodStreams(requireContext()) ?: emptyList()
                    val categories = CacheManager.loadVodCategories(requireContext()) ?: emptyList()
                    Pair(streams, categories)
                }

                vodStreams = data.first
                vodCategories = data.second

                // The fragment may have been removed during the read, so the views are only
                // touched while it is still added.
                if (isAdded && !isDetached) {
                    setupCategoriasWithData(vodCategories)
                    showContent()
                }

            } catch (e: Exception) {
                // On any failure the content view is still shown, so the spinner never stays up.
                // With no categories even the favourites row is filtered out, and the list stays
                // empty.
                if (isAdded && !isDetached) {
                    setupCategoriasWithData(emptyList())
                    showContent()
                }
            }
        }
    }

    private fun setupCategoriasRecyclerView() {
        val layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
        rvCategorias.layoutManager = layoutManager
        rvCategorias.setHasFixedSize(false)

        // Starts with no rows and an empty map. The click handlers are passed as function
        // references that the adapter calls back.
        categoriasAdapter = CategoriaVerticalKidsAdapter(
            emptyList(),
            emptyMap(),
            ::handleKidsContentClick,
            ::handleVerTodosClick
        )

        rvCategorias.adapter = categoriasAdapter
    }

    private fun setupCategoriasWithData(allCategories: List<VodCategory>) {
        // Also called from the load coroutine, so it returns early if the fragment has gone in the
        // meantime.
        if (!isAdded || isDetached) return

        // For example, "Desenhos Animados" is kept because it contains "desenho", and "Esportes"
        // is dropped because no keyword occurs in it.
        val kidsCategories = allCategories.filter { category ->
            val categoryName = category.categoryName
            kidsKeywords.any { keyword ->
                categoryName.contains(keyword, ignoreCase = true)
            }
        }

        val finalCategories = mutableListOf<VodCategory>()

        // Synthetic row with the id "favorites", which the when branches below and in
        // agruparKidsPorCategoria match to build its contents from saved favourites.
        val favoritesCategory = VodCategory(
            "favorites", 
            "⭐ Favoritos Kids", 
            -1
        )
        // Added before the keyword categories so it is the first row.
        finalCategories.add(favoritesCategory)

        finalCategories.addAll(kidsCategories)

        // Keeps only rows that would show at least one stream, so the adapter never gets an empty
        // row.
        val categoriasComConteudo = finalCategories.filter { category ->
            when (category.categoryId) {
                "favorites" -> {
                    val favoriteIds = FavoritesManager.getFavoriteMovieIds(requireContext())
                    // Favorite ids are stored as strings, so the numeric streamId is converted
                    // before the lookup. Only favorites from the kids categories count.
                    vodStreams.any { vod -> favoriteIds.contains(vod.streamId.toString()) && kidsCategories.any { it.categoryId == vod.categoryId } }
                }
                "recent" -> {
                    getRecentKidsStreams(days = 30, limit = 20).isNotEmpty()
                }
                else -> {
                    // A keyword category with no cached stream in it is dropped here.
                    vodStreams.any { it.categoryId == category.categoryId }
                }
            }
        }

        // Built from the already filtered rows, so the map holds one entry per row shown.
        val streamsPorCategoria = agruparKidsPorCategoria(categoriasComConteudo)

        // The adapter gets the rows in display order and the streams keyed by categoryId.
        categoriasAdapter.updateData(categoriasComConteudo, streamsPorCategoria)
    }

    /**
     * Builds the per-row stream lists from vodStreams. Each list keeps vodStreams order and is cut
     * to 20 items, so a category with 35 streams shows its first 20.
     */
    private fun agruparKidsPorCategoria(categorias: List<VodCategory>): Map<String, List<VodStream>> {
        val map = mutableMapOf<String, List<VodStream>>()

        for (categoria in categorias) {
            val streamsCategoria = when (categoria.categoryId) {
                "favorites" -> {
                    // Favourite ids are read again here, independently of the earlier content
                    // check. A favourite counts only if its category is among the rows passed in.
                    val favoriteIds = FavoritesManager.getFavoriteMovieIds(requireContext())
                    vodStreams.filter { vod -> favoriteIds.contains(vod.streamId.toString()) && categorias.any { it.categoryId == vod.categoryId } }
                }
                "recent" -> {
                    getRecentKidsStreams(days = 30, limit = 20)
                }
                else -> {
                    vodStreams.filter { it.categoryId == categoria.categoryId }
                }
            }

            map[categoria.categoryId] = streamsCategoria.take(20)
        }

        return map
    }

    private fun handleKidsContentClick(kidsContent: VodStream) {
        Log.d("KidsFragment", "Clique no conteúdo Kids: ${kidsContent.name}")
        showMovieDetailsModal(kidsContent)
    }

    private fun handleVerTodosClick(categoria: VodCategory) {
        // Opens KidsActivity with a plain intent, and only while the fragment is attached.
        if (!isAdded || isDetached) return
        
        val intent = Intent(requireContext(), KidsActivity::class.java)
        startActivity(intent)
    }

    /**
     * Sorts newest first, keeps recent or undated streams, then takes limit items. For days = 30
     * the cutoff is now minus 30 × 86_400_000 = 2_592_000_000 ms.
     */
    private fun getRecentKidsStreams(days: Int = 30, limit: Int = 100): List<VodStream> {
        val cutoffMs = System.currentTimeMillis() - (days * 86_400_000L)
        return vodStreams
            .asSequence()
            .sortedByDescending { parseAddedMillis(it.added) }
            .filter { vod ->
                val addedMs = parseAddedMillis(vod.added)
                // Zero means the date was missing or unparsable, and such streams are kept instead
                // of being treated as old.
                addedMs == 0L || addedMs >= cutoffMs
            }
            .take(limit)
            .toList()
    }

    // Values that look like epoch seconds are converted to milliseconds
    private fun parseAddedMillis(added: String?): Long {
        // Null, blank or non-numeric input gives 0. For example, "1700000000" is in the seconds
        // range and becomes 1_700_000_000_000, while a 13-digit value is returned unchanged.
        val value = added?.trim()?.toLongOrNull() ?: return 0L
        return if (value in 1_000_000_000L..9_999_999_999L) value * 1000L else value
    }

    private fun showMovieDetailsModal(vod: VodStream) {
        if (!isAdded || isDetached) return

        // Each tap builds a new dialog, and its views are wired before show().
        val dialog = Dialog(requireContext())
        dialog.setContentView(R.layout.modal_filme_detalhes)
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)

        setupModalViews(dialog, vod)

        dialog.show()

        // Sized after show() to 90% of the screen width and 80% of its height, for example 972 ×
        // 1536 px on a 1080 × 1920 screen.
        dialog.window?.setLayout(
            (resources.displayMetrics.widthPixels * 0.9).toInt(),
            (resources.displayMetrics.heightPixels * 0.8).toInt()
        )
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

        Glide.with(requireContext())
            .load(vod.streamIcon)
            .placeholder(R.drawable.ic_placeholder)
            .into(imgCapaFilme)

        txtTituloPrincipal.text = vod.name
        // Placeholder text that fetchVodDetails replaces if the server answers.
        txtSubtitulo.text = (vod.genre ?: "Conteúdo Infantil") + " - ${vod.releaseYear}"
        txtDuracao.text = "Carregando..."

        // Runs asynchronously and fills the synopsis, subtitle and duration views later, while the
        // rest of the dialog is wired now.
        fetchVodDetails(vod.streamId, txtSinopse, txtSubtitulo, txtDuracao)

        btnReproduzir.setOnClickListener {
            dialog.dismiss()
            openVodPlayer(vod)
        }

        btnCancelar.setOnClickListener { dialog.dismiss() }
        btnFechar.setOnClickListener { dialog.dismiss() }

        // A local var captured by the click listener, so each tap flips from the latest state
        // rather than the state when the dialog opened.
        var isFavorite = FavoritesManager.isFavoriteMovie(requireContext(), vod.streamId.toString())
        updateFavoriteButton(btnFavoritar, isFavorite)

        btnFavoritar.setOnClickListener {
            val newFavoriteStatus = !isFavorite
            // Favourites are keyed by the stream id as a string, the same form used in the row
            // filters.
            if (isFavorite) {
                FavoritesManager.removeFavoriteMovie(requireContext(), vod.streamId.toString())
            } else {
                FavoritesManager.addFavoriteMovie(requireContext(), vod.streamId.toString())
            }
            isFavorite = newFavoriteStatus
            updateFavoriteButton(btnFavoritar, newFavoriteStatus)
        }
    }

    /**
     * Filled icon tinted with the accent colour for favourites, and a white outline icon
     * otherwise.
     */
    private fun updateFavoriteButton(btnFavoritar: ImageButton, isFavorite: Boolean) {
        if (isFavorite) {
            btnFavoritar.setImageResource(R.drawable.ic_favorite)
            btnFavoritar.imageTintList = ColorStateList.valueOf(
                ContextCompat.getColor(requireContext(), R.color.colorAccent)
            )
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
        // Bound to the view lifecycle, so the request is cancelled when the fragment view is
        // destroyed. The network call runs on IO.
        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
            try {
                if (!isAdded || isDetached) return@launch

                val prefs = requireContext().getSharedPreferences("UnitVPrefs", Context.MODE_PRIVATE)
                val username = prefs.getString("username", "") ?: ""
                val password = prefs.getString("password", "") ?: ""
                val baseUrl = prefs.getString("baseUrl", "") ?: ""

                // Without saved credentials and base URL it returns quietly, and the duration
                // keeps its loading text.
                if (username.isEmpty() || password.isEmpty() || baseUrl.isEmpty()) {
                    return@launch
                }

                // The client is configured with the stored base URL before each request.
                RetrofitClient.configureRetrofit(baseUrl)
                val api = RetrofitClient.api

                val response = api.getVodInfo(username, password, vodId = vodId)

                // A response that is not successful leaves the dialog views as they are.
                if (response.isSuccessful) {
                    val vodResponse = response.body()
                    // Views may only be changed on the main thread, and only if the fragment is
                    // still added.
                    withContext(Dispatchers.Main) {
                        if (isAdded && !isDetached) {
                            vodResponse?.let { vodData ->
                                val plot = vodData.info?.plot
                                    ?: vodData.info?.description
                                    ?: "Sinopse não disponível."
                                sinopseTextView.text = plot

                                val categoria = vodData.info?.genre ?: "Conteúdo Infantil"
                                val ano = vodData.info?.releaseDate
                                    ?: vodData.info?.releaseDateAlt
                                    ?: vodData.movieData?.year
                                    ?: ""
                                // A dash-separated date keeps its first four characters, the year.
                                // A value without a dash is shown whole, and an empty one becomes
                                // "N/A".
                                val anoFormatado = if (ano.isNotEmpty()) {
                                    if (ano.contains("-")) ano.take(4) else ano
                                } else "N/A"
                                subtituloTextView.text = "$categoria - $anoFormatado"

                                // Uses the duration text if it is not empty, then falls back to
                                // seconds, then to run time in minutes. If none exists, the
                                // fallback message below is shown.
                                val duracao = vodData.info?.duration
                                    ?.takeIf { it.isNotEmpty() }
                                    ?: vodData.info?.durationSecs
                                        ?.let { formatDurationFromSeconds(it) }
                                    ?: vodData.info?.episodeRunTime
                                        ?.let { formatDurationFromMinutes(it) }
                                duracaoTextView.text = duracao
                                    ?.let { "Duração: $it" }
                                    ?: "Duração não disponível"
                            }
                        }
                    }
                }

            } catch (e: Exception) {
                // Any exception replaces the synopsis and duration with fallback text and leaves
                // the subtitle as it was.
                withContext(Dispatchers.Main) {
                    if (isAdded && !isDetached) {
                        sinopseTextView.text = "Sinopse não disponível."
                        duracaoTextView.text = "Duração não disponível"
                    }
                }
            }
        }
    }

    /**
     * Splits total seconds into hours, minutes and seconds, for example 3725 becomes "01:02:05".
     * Hours are not wrapped, so 90000 seconds gives "25:00:00".
     */
    private fun formatDurationFromSeconds(seconds: Long): String {
        val hours = (seconds / 3600)
        val minutes = ((seconds % 3600) / 60)
        val remainingSeconds = (seconds % 60)
        return String.format("%02d:%02d:%02d", hours, minutes, remainingSeconds)
    }

    /**
     * The seconds are always "00", for example 95 minutes becomes "01:35:00".
     */
    private fun formatDurationFromMinutes(minutes: Int): String {
        val hours = minutes / 60
        val remainingMinutes = minutes % 60
        return String.format("%02d:%02d:00", hours, remainingMinutes)
    }

    private fun openVodPlayer(vod: VodStream) {
        val intent = Intent(requireContext(), VodPlayerActivity::class.java)
        // The player reads the name, the numeric stream id and the container extension under these
        // keys.
        intent.putExtra("extra_vod_name", vod.name)
        intent.putExtra("extra_vod_id", vod.streamId)
        intent.putExtra("extra_vod_ext", vod.containerExtension)
        startActivity(intent)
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
