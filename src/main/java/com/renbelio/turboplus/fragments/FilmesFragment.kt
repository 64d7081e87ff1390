/*
 * Shows the movie catalogue as a vertical list of category rows, each holding up to 20 movies,
 * built from streams and categories returned by CacheManager. When the view is created, the
 * recycler is wired to an empty adapter and the loading view is shown. A coroutine then loads the
 * cached lists on the IO dispatcher and fills the adapter on the main thread, and a back-press
 * handler is registered. Tapping a movie passes through the adult PIN check and opens a details
 * dialog; its synopsis, genre, year and duration are fetched afterwards from the server using
 * credentials held in shared preferences. The vodStreams field is shared state that category
 * filtering, favourites and the recent list all read once loading has set it.
 */
package com.renbelio.turboplus.fragments

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.renbelio.turboplus.R
import com.renbelio.turboplus.activities.FilmesActivity
import com.renbelio.turboplus.activities.VodPlayerActivity
import com.renbelio.turboplus.adapters.CategoriaVerticalAdapter
import com.renbelio.turboplus.models.VodCategory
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

class FilmesFragment : Fragment() {

    private lateinit var loadingView: View
    private lateinit var contentView: View
    private lateinit var rvCategorias: RecyclerView

    private lateinit var categoriasAdapter: CategoriaVerticalAdapter

    /**
     * Holds every cached movie; it stays empty until loadDataAsync finishes, so any filtering done
     * before then finds no movies.
     */
    private var vodStreams: List<VodStream> = emptyList()
    private var vodCategories: List<VodCategory> = emptyList()
    /**
     * Kept so that onDestroyView can cancel the load; a cancelled job never reaches the code that
     * touches the views.
     */
    private var loadingJob: Job? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_filmes, container, false)

        loadingView = view.findViewById(R.id.loadingView)
        contentView = view.findViewById(R.id.contentView)
        rvCategorias = view.findViewById(R.id.rvCategorias)

        return view
    }

    /**
     * The order matters: the adapter must exist before loadDataAsync can call updateData on it,
     * and the loading view is shown before the data arrives.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupCategoriasRecyclerView()
        showLoading()
        loadDataAsync()
        setupBackPressHandler()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        loadingJob?.cancel() // Cancela job de carregamento ao destruir view
    }

    /**
     * The callback is tied to viewLifecycleOwner, so it is removed along with the view. It pops
     * this fragment manager's back stack while entries remain, and asks for confirmation before
     * exiting only when the stack is empty.
     */
    private fun setupBackPressHandler() {
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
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

    // **CARREGAMENTO ASSÍNCRONO**
    private fun loadDataAsync() {
        // Runs on the main dispatcher, so everything after withContext touches the views on the UI
        // thread; only the two cache reads move to IO.
        loadingJob = CoroutineScope(Dispatchers.Main).launch {
            try {
                // **CARREGAMENTO EM BACKGROUND**: Não bloqueia a UI
                val results = withContext(Dispatchers.IO) {
                    // A null result from either cache call becomes an empty list, so a missing
                    // cache behaves like a catalogue with no items.
                    Pair(
                        CacheManager.loadVodStreams(requireContext()) ?: emptyList(),
                        CacheManager.loadVodCategories(requireContext()) ?: emptyList()
                    )
                }
                
                // Both fields are assigned before the isAdded check. Later reads of vodStreams,
                // such as the favourites filter, therefore see the loaded data even if this pass
                // skips updating the views.
                vodStreams = results.first
                vodCategories = results.second
                
                // **VERIFICAÇÃO DE ESTADO**: Garante que fragment ainda existe
                if (!isAdded || isDetached) return@launch
                
                setupCategoriasWithData(vodCategories)
                showContent()
                
            } catch (e: Exception) {
                // On any exception the content view still replaces the spinner, with an adapter
                // built from no server categories, so the loading view never stays up
                // indefinitely.
                if (!isAdded || isDetached) return@launch
                
                setupCategoriasWithData(emptyList())
                showContent()
            }
        }
    }

    private fun setupCategoriasRecyclerView() {
        val layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
        rvCategorias.layoutManager = layoutManager
        // Rows contain horizontal movie lists of different lengths, so the recycler must not
        // assume a fixed size.
        rvCategorias.setHasFixedSize(false) // Permite itens de tamanhos diferentes

        // The adapter starts with no categories and no movie map; setupCategoriasWithData later
        // replaces both in one updateData call.
        categoriasAdapter = CategoriaVerticalAdapter(
            emptyList(), // Começar com lista vazia
            emptyMap(), // Começar com mapa vazio
            { filme -> handleFilmeClick(filme) },
            { categoria -> handleVerTodosClick(categoria) }
        )

        rvCategorias.adapter = categoriasAdapter
    }

    // Monta a lista de categorias (com "Favoritos" no topo), mantendo apenas as que têm filmes
    private fun setupCategoriasWithData(vodCategories: List<VodCategory>) {
        // Guards against requireContext throwing when this is called after the fragment has left
        // its activity.
        if (!isAdded || isDetached) return

        val todasCategorias = mutableListOf<VodCategory>()
        // The synthetic category id "favorites" is matched in the when branches below and in
        // agruparFilmesPorCategoria. The -1 is its third constructor argument.
        val favoritosCategory = VodCategory("favorites", "⭐ Favoritos", -1)
        todasCategorias.add(favoritosCategory)
        todasCategorias.addAll(vodCategories)

        // Drops every category without a movie to show. For example, if the cache has categories 1
        // and 2 but only category 1 has streams, the result is Favoritos (when a favourite
        // matches) followed by category 1.
        val categoriasComFilmes = todasCategorias.filter { categoria ->
            when (categoria.categoryId) {
                "favorites" -> {
                    val ids = FavoritesManager.getFavoriteMovieIds(requireContext())
                    // Favourite ids are compared as strings, so each streamId is converted with
                    // toString before the lookup.
                    vodStreams.any { ids.contains(it.streamId.toString()) }
                }
                "recent" -> getRecentVodStreams(30, 20).isNotEmpty()
                else -> vodStreams.any { it.categoryId == categoria.categoryId }
            }
        }

        // The map is keyed by categoryId and uses the same branch logic as the filter above, so
        // each kept category maps to a non-empty list.
        val filmesPorCategoria = agruparFilmesPorCategoria(categoriasComFilmes)
        categoriasAdapter.updateData(categoriasComFilmes, filmesPorCategoria)
    }

    // Agrupa filmes por categoria (no máximo 20 por categoria)
    private fun agruparFilmesPorCategoria(categorias: List<VodCategory>): Map<String, List<VodStream>> {
        // Each list is capped at 20 after filtering. A category with 35 movies shows its first 20
        // in cache order, while favourites and recent keep their own order before the cap.
        val resultado = mutableMapOf<String, List<VodStream>>()
        
        categorias.forEach { categoria ->
            val filmesDaCategoria = when (categoria.categoryId) {
                "favorites" -> {
                    val ids = FavoritesManager.getFavoriteMovieIds(requireContext())
                    vodStreams.filter { ids.contains(it.streamId.toString()) }
                }
                "recent" -> getRecentVodStreams(30, 20)
                else -> vodStreams.filter { it.categoryId == categoria.categoryId }
            }.take(20)
            resultado[categoria.categoryId] = filmesDaCategoria
        }
        
        return resultado
    }

    private fun handleVerTodosClick(categoria: VodCategory) {
        // Abrir tela cheia de filmes
        val intent = Intent(requireContext(), FilmesActivity::class.java)
        startActivity(intent)
    }

    private fun handleFilmeClick(filme: VodStream) {

        // The adult check uses only the movie name. When it matches, the modal opens only if the
        // PIN callback reports the user as authorised, and the early return stops the modal from
        // opening straight away.
        if (PinProtector.canalEhAdulto(filme.name)) {
            PinProtector.solicitarPin(requireContext()) { autorizado ->
                if (autorizado) {
                    showMovieDetailsModal(filme)
                }
            }
            return
        }
        // Mostrar modal de detalhes
        showMovieDetailsModal(filme)
    }

    private fun showMovieDetailsModal(vod: VodStream) {
        // **VERIFICAÇÃO DE ESTADO**: Evitar problemas se fragment foi destruído
        if (!isAdded || isDetached) return

        // A plain Dialog with a transparent window background, so only the drawn layout of
        // modal_filme_detalhes is visible.
        val modalFilme = Dialog(requireContext())
        modalFilme.setContentView(R.layout.modal_filme_detalhes)
        modalFilme.window?.setBackgroundDrawableResource(android.R.color.transparent)

        // Configurar views do modal
        setupModalViews(modalFilme, vod)

        // Mostrar modal
        modalFilme.show()
        // Sizes the window to 90% of screen width and 80% of height; on a 1080×1920 screen that is
        // 972×1536 pixels.
        modalFilme.window?.setLayout(
            (resources.displayMetrics.widthPixels * 0.9).toInt(),
            (resources.displayMetrics.heightPixels * 0.8).toInt()
        )
    }

    private fun setupModalViews(dialog: Dialog, vod: VodStream) {
        val capaImageView = dialog.findViewById<ImageView>(R.id.imgCapaFilme)
        val tituloTextView = dialog.findViewById<TextView>(R.id.txtTituloPrincipal)
        val subtituloTextView = dialog.findViewById<TextView>(R.id.txtSubtitulo)
        val duracaoTextView = dialog.findViewById<TextView>(R.id.txtDuracao)
        val sinopseTextView = dialog.findViewById<TextView>(R.id.txtSinopse)

        val btnReproduzir = dialog.findViewById<Button>(R.id.btnReproduzir)
        val btnCancelar = dialog.findViewById<Button>(R.id.btnCancelar)
        val btnFavoritar = dialog.findViewById<ImageButton>(R.id.btnFavoritar)
        val btnFechar = dialog.findViewById<ImageButton>(R.id.btnFechar)

        // Configurar dados
        Glide.with(requireContext())
            .load(vod.streamIcon)
            .placeholder(R.drawable.ic_placeholder)
            .into(capaImageView)

        tituloTextView.text = vod.name
        // A first subtitle built from the cached stream; fetchVodDetails overwrites it if the
        // server returns details.
        val categoryName = vod.genre ?: "Gênero desconhecido"
        val releaseYear = vod.releaseYear
        subtituloTextView.text = "$categoryName - $releaseYear"
        // This placeholder stays in place when credentials are missing or the response is
        // unsuccessful, because those paths return without touching the views.
        duracaoTextView.text = "Carregando..."

        // **CARREGAR DETALHES**: Buscar informações completas do VOD
        fetchVodDetails(vod.streamId, sinopseTextView, subtituloTextView, duracaoTextView)

        // Configurar botões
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

        // Configurar botão de favoritos com FavoritesManager
        var isFavorite = FavoritesManager.isFavoriteMovie(requireContext(), vod.streamId.toString())
        // The favourite state is read once when the modal opens; the local isFavorite then tracks
        // each toggle, so repeated taps alternate between add and remove.
        updateFavoriteButton(btnFavoritar,  isFavorite)
        
        btnFavoritar.setOnClickListener {
            val newFavoriteState = !isFavorite
            
            if (newFavoriteState) {
                FavoritesManager.addFavoriteMovie(requireContext(),vod.streamId.toString())
            } else {
                FavoritesManager.removeFavoriteMovie(requireContext(),vod.streamId.toString())
            }
            isFavorite = newFavoriteState
            
            updateFavoriteButton(btnFavoritar, newFavoriteState)
        }
    }

    // Atualiza ícone e cor do botão de favoritos
    private fun updateFavoriteButton(button: ImageButton, isFavorite: Boolean) {
        if (isFavorite) {
            button.setImageResource(R.drawable.ic_favorite)
            button.imageTintList = android.content.res.ColorStateList.valueOf(
                ContextCompat.getColor(requireContext(), R.color.colorAccent)
            )
        } else {
            button.setImageResource(R.drawable.ic_favorite_border)
            button.imageTintList = android.content.res.ColorStateList.valueOf(
                android.graphics.Color.WHITE
            )
        }
    }

    // **BUSCA INFORMAÇÕES COMPLETAS DO VOD**
    private fun fetchVodDetails(
        vodId: Int, 
        sinopseTextView: TextView, 
        subtituloTextView: TextView,
        duracaoTextView: TextView
    ) {
        // Runs on IO so the shared-preference reads and the network call stay off the UI thread;
        // every view update below switches back to Main.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                // **VERIFICAÇÃO DE ESTADO**: Evitar chamadas se fragment foi destruído
                if (!isAdded || isDetached) return@launch

                // Reads the username, password and base URL from the "UnitVPrefs" preferences; an
                // absent key becomes an empty string.
                val sharedPrefs = requireContext().getSharedPreferences("UnitVPrefs", android.content.Context.MODE_PRIVATE)
                val username = sharedPrefs.getString("username", "") ?: ""
                val password = sharedPrefs.getString("password", "") ?: ""
                val baseUrl = sharedPrefs.getString("baseUrl", "") ?: ""

                // If any of the three values is empty, the method returns without changing the
                // dialog, leaving its initial text in place.
                if (username.isEmpty() || password.isEmpty() || baseUrl.isEmpty()) {
                    return@launch
                }

                // Configurar Retrofit com a URL base atual
                RetrofitClient.configureRetrofit(baseUrl)

                // Fazer requisição
                val api = RetrofitClient.api
                // Passes vodId as a named argument; a response that is not successful is ignored,
                // and the cached-stream text remains.
                val response = api.getVodInfo(username, password, vodId = vodId)

                if (response.isSuccessful) {
                    val vodInfo = response.body()

                    // Switches to Main before touching the TextViews, re-checking isAdded because
                    // the fragment may have gone during the request.
                    withContext(Dispatchers.Main) {
                        // **VERIFICAÇÃO DE ESTADO**: Garantir que fragment ainda existe
                        if (!isAdded || isDetached) return@withContext

                        if (vodInfo != null) {
                            // Sinopse
                            val sinopse = vodInfo.info?.plot 
                                ?: vodInfo.info?.description 
                                ?: "Sinopse não disponível."
                            sinopseTextView.text = sinopse
                            
                            // Gênero e ano de lançamento
                            val genero = vodInfo.info?.genre ?: "Gênero desconhecido"
                            // The release date is tried in order: releaseDate, then
                            // releaseDateAlt, then movieData.year, and finally an empty string.
                            val anoLancamento = vodInfo.info?.releaseDate 
                                ?: vodInfo.info?.releaseDateAlt 
                                ?: vodInfo.movieData?.year 
                                ?: ""
                            
                            // "2019-05-10" contains a dash and becomes "2019"; "2019" is kept as
                            // is; an empty value becomes "N/A".
                            val anoFormatado = if (anoLancamento.isNotEmpty()) {
                                if (anoLancamento.contains("-")) {
                                    anoLancamento.take(4) // Pega apenas o ano da data
                                } else {
                                    anoLancamento
                                }
                            } else {
                                "N/A"
                            }
                            
                            subtituloTextView.text = "$genero - $anoFormatado"
                            
                            // Formatação da duração
                            val duracaoFormatada = when {
                                // Opção 1: Usar campo duration (string)
                                !vodInfo.info?.duration.isNullOrEmpty() -> {
                                    vodInfo.info?.duration
                                }
                                // Opção 2: Usar duration_secs
                                vodInfo.info?.durationSecs != null -> {
                                    // The duration sources are tried in priority order: a
                                    // non-empty duration string, then durationSecs, then
                                    // episodeRunTime in minutes. The !! cannot fail here because
                                    // the when condition has just checked for null.
                                    val totalSegundos = vodInfo.info?.durationSecs!!
                                    formatDurationFromSeconds(totalSegundos)
                                }
                                // Opção 3: Usar episode_run_time
                                vodInfo.info?.episodeRunTime != null -> {
                                    val totalMinutos = vodInfo.info?.episodeRunTime!!
                                    formatDurationFromMinutes(totalMinutos)
                                }
                                else -> null
                            }
                            
                            // When none of the three duration sources is present, a fixed "not
                            // available" text is shown instead of a formatted time.
                            duracaoTextView.text = if (duracaoFormatada != null) {
                                "Duração: $duracaoFormatada"
                            } else {
                                "Duração não disponível"
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                // Any failure in the request or parsing resets the synopsis and duration to the
                // not-available texts; the subtitle keeps its cached value.
                withContext(Dispatchers.Main) {
                    if (!isAdded || isDetached) return@withContext
                    
                    sinopseTextView.text = "Sinopse não disponível."
                    duracaoTextView.text = "Duração não disponível"
                }
            }
        }
    }

    // **CONVERTE SEGUNDOS EM HH:mm:ss**
    private fun formatDurationFromSeconds(totalSegundos: Long): String {
        // Example: 5430 seconds gives 1 hour, a remainder of 1830 seconds, 30 minutes and 30
        // seconds, formatted as "01:30:30". Hours are not wrapped at 24.
        val horas = totalSegundos / 3600
        val minutos = (totalSegundos % 3600) / 60
        val segundos = totalSegundos % 60
        
        return String.format("%02d:%02d:%02d", horas, minutos, segundos)
    }
    
    // **CONVERTE MINUTOS EM HH:mm:ss**
    private fun formatDurationFromMinutes(totalMinutos: Int): String {
        // Example: 135 minutes gives "02:15:00"; the seconds field is always zero because the
        // input has minute precision.
        val horas = totalMinutos / 60
        val minutos = totalMinutos % 60
        val segundos = 0
        
        return String.format("%02d:%02d:%02d", horas, minutos, segundos)
    }

    private fun openVodPlayer(vod: VodStream) {
        val intent = Intent(requireContext(), VodPlayerActivity::class.java).apply {
            putExtra("extra_vod_name", vod.name)
            // The player receives the name, the numeric id and the container extension under these
            // three extra keys.
            putExtra("extra_vod_id", vod.streamId)
            putExtra("extra_vod_ext", vod.containerExtension)
        }
        startActivity(intent)
    }

    // Converte o campo "added" em milissegundos (timestamps em segundos são multiplicados por 1000)
    private fun parseAddedMillis(added: String?): Long {
        // Null, blank or non-numeric input returns 0, which getRecentVodStreams treats as an
        // unknown date.
        val s = added?.trim() ?: return 0L
        val n = s.toLongOrNull() ?: return 0L
        // Ten-digit values are seconds: 1700000000 becomes 1700000000000 ms. Longer values such as
        // 13-digit milliseconds pass unchanged.
        return if (n in 1_000_000_000L..9_999_999_999L) n * 1000 else n
    }

    private fun getRecentVodStreams(days: Int = 30, limit: Int = 100): List<VodStream> {
        // 24L forces Long arithmetic: 30 days is 2,592,000,000 ms, which is larger than
        // Int.MAX_VALUE and would overflow as an Int.
        val cutoff = System.currentTimeMillis() - days * 24L * 60 * 60 * 1000

        // Sorts newest first, so the limit keeps the most recent streams. The added field is
        // parsed again for each comparison and each filter check.
        return vodStreams
            .sortedByDescending { parseAddedMillis(it.added) }
            .asSequence()
            .filter { stream ->
                val dt = parseAddedMillis(stream.added)
                // Streams with an unknown date (0) are kept along with those newer than the
                // cutoff; because 0 sorts last, they fill the list only after the dated ones.
                dt == 0L || dt >= cutoff
            }
            .take(limit)
            .toList()
    }

    /**
     * Tapping "Sim" calls finishAffinity, which finishes this activity and any below it in the
     * same task that share its affinity; "Não" just closes the dialog.
     */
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
