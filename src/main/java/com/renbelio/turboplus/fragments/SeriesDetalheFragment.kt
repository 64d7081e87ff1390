/*
 * Shows one series passed in the fragment arguments, then refreshes its details from the API and
 * builds season and episode lists; tapping an episode opens the player with a queue. onCreate
 * reads the series, and onViewCreated fills the header, starts the network load, and sets up the
 * favorite button and focus. A successful response overwrites the header and passes the episode
 * map to setupTemporadasRecyclerView. That method shows the first season, and each season pick
 * rebuilds the episode list and stores it in currentEpisodes, which openSeriesPlayer reads to
 * build the queue. The binding is usable only between onCreateView and onDestroyView.
 */
package com.renbelio.turboplus.fragments

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.renbelio.turboplus.R
import com.renbelio.turboplus.activities.SeriesPlayerActivity
import com.renbelio.turboplus.adapters.EpisodioAdapter
import com.renbelio.turboplus.adapters.TemporadaAdapter
import com.renbelio.turboplus.databinding.FragmentSeriesDetalheBinding
import com.renbelio.turboplus.models.Episode
import com.renbelio.turboplus.models.Series
import com.renbelio.turboplus.models.SeriesInfo
import com.renbelio.turboplus.network.RetrofitClient
import com.renbelio.turboplus.utils.FavoritesManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SeriesDetalheFragment : Fragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView; the binding getter throws a
     * NullPointerException outside that window.
     */
    private var _binding: FragmentSeriesDetalheBinding? = null
    private val binding get() = _binding!!

    /**
     * Assigned only in onCreate, and only when arguments exist; without them, the first read in
     * onViewCreated throws UninitializedPropertyAccessException.
     */
    private lateinit var serie: Series
    /**
     * Written from the IO coroutine once a successful, non-empty response arrives.
     */
    private var seriesInfo: SeriesInfo? = null
    /**
     * Mirrors FavoritesManager's state: read once at setup, then flipped locally on each click.
     */
    private var isFavorite = false

    // Guarda a lista de episódios da temporada atual (ordenada)
    private var currentEpisodes: List<Episode> = emptyList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // A missing "serie" entry or a value of another type makes this cast throw.
            serie = it.getSerializable("serie") as Series
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentSeriesDetalheBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The header is filled from the passed Series first, so it shows before the network
        // result, which replaces these values later.
        loadSeriesDetails(serie)
        loadSeriesInfoFromApi(serie.seriesId)
        setupFavoriteButton()
        setupFocus()
    }

    private fun loadSeriesDetails(serie: Series) {
        // The same cover is loaded twice: as-is into imgSerieCover, and through
        // BlurTransformation(25f) into the background; DiskCacheStrategy.ALL keeps both the source
        // and the transformed result on disk.
        Glide.with(requireContext())
            .load(serie.cover)
            .apply(
                RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .error(R.drawable.ic_movie)
            )
            .into(binding.imgSerieCover)

        Glide.with(requireContext())
            .load(serie.cover)
            .apply(
                RequestOptions()
                    .transform(BlurTransformation(25f))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .error(R.color.black)
            )
            .into(binding.imgBackground)

        binding.txtSerieName.text = serie.name
        binding.txtSeriePlot.text = serie.plot

        updateRatingAndYear(serie)
    }

    /**
     * Called with the passed Series and again with info.info from the API response.
     */
    fun updateRatingAndYear(series: Series) {
        val ratingDisplay = formatRating(series.rating, series.rating5Based)
        binding.chipRating.text = ratingDisplay

        val year = extractYear(series.releaseDate)
        binding.chipYear.text = year
    }

    /**
     * Keeps the first four characters, e.g. "2019-05-01" gives "2019"; a string shorter than four
     * characters makes substring throw, which the catch turns into "N/A".
     */
    private fun extractYear(releaseDate: String?): String {
        return try {
            if (releaseDate.isNullOrEmpty()) {
                "N/A"
            } else {
                releaseDate.substring(0, 4)
            }
        } catch (e: Exception) {
            "N/A"
        }
    }

    /**
     * Examples: "4.2" is at most 5 and gives "8.4"; "7.5" gives "7.5"; "abc" gives "0.0"; null
     * with rating5Based 3.5 gives "7.0". String.format uses the default locale, so the decimal
     * separator may be a comma.
     */
    private fun formatRating(rating: String?, rating5Based: Double?): String {
        return when {
            rating.isNullOrEmpty() -> {
                // usa rating5Based para calcular a nota de 0–10
                if (rating5Based != null) {
                    String.format("%.1f", rating5Based * 2)
                } else "N/A"
            }

            else -> {
                val numericRating = rating.toDoubleOrNull()

                if (numericRating != null && numericRating <= 5.0) {
                    // 5 → 10
                    String.format("%.1f", numericRating * 2)
                } else {
                    // se já vier em 10 (ou algo acima de 5), usa direto
                    // e se vier inválido (null), cai no 0.0
                    String.format("%.1f", (numericRating ?: 0.0))
                }
            }
        }
    }

    private fun loadSeriesInfoFromApi(seriesId: Int) {
        // If any of the three stored values is empty, a toast is shown and no request is made.
        val prefs = requireActivity().getSharedPreferences("UnitVPrefs", Context.MODE_PRIVATE)
        val username = prefs.getString("username", "") ?: ""
        val password = prefs.getString("password", "") ?: ""
        val baseUrl = prefs.getString("baseUrl", "") ?: ""

        if (username.isEmpty() || password.isEmpty() || baseUrl.isEmpty()) {
            Toast.makeText(context, "Dados de login não encontrados.", Toast.LENGTH_LONG).show()
            return
        }

        val api = RetrofitClient.getApiForUrl(baseUrl)

        // The coroutine runs on the view's lifecycle scope, so it is cancelled when the view is
        // destroyed. The request runs on IO, and every UI update switches to Main.
        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
            try {
                val response = api.getSeriesInfo(
                    username = username,
                    password = password,
                    seriesId = seriesId.toString()
                )

                // seriesInfo is assigned here, off the main thread, before the UI is updated on
                // Main.
                if (response.isSuccessful && response.body() != null) {
                    seriesInfo = response.body()

                    Log.d("SeriesDetalhe", "Série carregada: ${seriesInfo?.info?.name}")

                    withContext(Dispatchers.Main) {
                        seriesInfo?.let { info ->
                            binding.txtSerieName.text = info.info.name
                            binding.txtSeriePlot.text = info.info.plot

                            // O SeriesInfo['info'] tem "releaseDate"
                            updateRatingAndYear(info.info)

                            setupTemporadasRecyclerView(info.episodes)
                        }
                    }
                } else {
                    withContext(Dispatchers.Main) {
                        // The raw error body becomes the toast text, with a fixed message when
                        // there is no body.
                        val errorMsg =
                            response.errorBody()?.string() ?: "Erro ao carregar informações da série."
                        Log.e("SeriesDetalhe", "Erro na API: $errorMsg")
                        Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show()
                    }
                }
            } catch (e: Exception) {
                // Network failures and parsing failures both land here and show the same toast.
                withContext(Dispatchers.Main) {
                    Log.e("SeriesDetalhe", "Erro de conexão: ${e.message}")
                    Toast.makeText(context, "Erro de conexão ao carregar episódios", Toast.LENGTH_SHORT)
                        .show()
                }
            }
        }
    }

    /**
     * Keys are season numbers as strings; a null or empty map only logs and leaves the current
     * lists untouched.
     */
    fun setupTemporadasRecyclerView(episodesBySeason: Map<String, List<Episode>>?) {
        if (episodesBySeason.isNullOrEmpty()) {
            Log.d("SeriesDetalhe", "Nenhum episódio encontrado para a série.")
            return
        }

        // Lista ordenada de temporadas pelo número
        val temporadas = episodesBySeason.keys.sortedBy { it.toInt() }

        Log.d("SeriesDetalhe", "Temporadas encontradas: ${temporadas.size}")

        // Each season click looks up that season's list and rebuilds the episode list from it.
        val temporadaAdapter = TemporadaAdapter(temporadas) { temporadaSelecionada ->
            val episodios = episodesBySeason[temporadaSelecionada]
            Log.d(
                "SeriesDetalhe",
                "Temporada selecionada: $temporadaSelecionada com ${episodios?.size ?: 0} episódios."
            )
            setupEpisodiosRecyclerView(episodios)
        }

        binding.rvTemporadas.layoutManager =
            LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        binding.rvTemporadas.adapter = temporadaAdapter

        // Exibe a primeira temporada por padrão
        if (temporadas.isNotEmpty()) {
            val primeiraTemporada = episodesBySeason[temporadas.first()]
            setupEpisodiosRecyclerView(primeiraTemporada)
        }
    }

    private fun setupEpisodiosRecyclerView(episodes: List<Episode>?) {
        // A null or empty season keeps the previous adapter and currentEpisodes, so the queue
        // still comes from the earlier season.
        if (episodes.isNullOrEmpty()) {
            Log.d("SeriesDetalhe", "Nenhum episódio para exibir. Mantendo os atuais.")
            return
        }

        // Salva episódios da temporada atual, já ordenados pelo número do episódio
        currentEpisodes = episodes.sortedBy { it.episodeNum }

        Log.d("SeriesDetalhe", "Exibindo ${currentEpisodes.size} episódios (ordenados).")

        // A new adapter is created on every season change, replacing the previous one.
        val episodioAdapter = EpisodioAdapter(currentEpisodes) { episodio ->
            openSeriesPlayer(episodio)
        }

        binding.rvEpisodios.layoutManager =
            LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
        binding.rvEpisodios.adapter = episodioAdapter
    }

    // ---------- FAVORITOS ----------

    private fun setupFavoriteButton() {
        // Favorites are keyed by the series id as a string.
        isFavorite = FavoritesManager.isFavoriteSeries(requireContext(), serie.seriesId.toString())
        updateFavoriteButtonUi()

        binding.btnFavorite.setOnClickListener {
            if (isFavorite) {
                FavoritesManager.removeFavoriteSeries(requireContext(), serie.seriesId.toString())
                Toast.makeText(context, "Série removida dos favoritos.", Toast.LENGTH_SHORT).show()
            } else {
                FavoritesManager.addFavoriteSeries(requireContext(), serie.seriesId.toString())
                Toast.makeText(context, "Série adicionada aos favoritos.", Toast.LENGTH_SHORT).show()
            }
            // The flag is flipped after the store call, and the button is then redrawn from it.
            isFavorite = !isFavorite
            updateFavoriteButtonUi()
        }
    }

    private fun updateFavoriteButtonUi() {
        if (isFavorite) {
            binding.btnFavorite.text = "Remover dos Favoritos"
            binding.btnFavorite.setIconResource(android.R.drawable.star_big_on)
        } else {
            binding.btnFavorite.text = "Adicionar aos Favoritos"
            binding.btnFavorite.setIconResource(android.R.drawable.star_big_off)
        }
    }

    // ---------- FOCO / PLAYER ----------

    private fun setupFocus() {
        // Runs right after the API call is launched, so the episode list may have no adapter yet
        // when it takes focus.
        binding.rvEpisodios.isFocusable = true
        binding.rvEpisodios.isFocusableInTouchMode = true
        binding.rvEpisodios.requestFocus()
    }

    /**
     * Abre o SeriesPlayerActivity e envia info de fila para trocar de episódio dentro do player.
     */
    private fun openSeriesPlayer(episode: Episode) {
        // ID do episódio selecionado
        val epId =
            episode.id.toIntOrNull() ?: extractIntField(episode, "id", "episode_id", "episodeId")

        // Extensão do episódio (pra onde foi clicado)
        val epExt = episode.containerExtension?.takeIf { it.isNotBlank() }
            ?: extractStringField(episode, "container_extension", "containerExtension", "extension")
            ?: "mp4"

        // Título inicial
        val epTitle = (episode.title?.takeIf { it.isNotBlank() } ?: serie.name)

        // Any non-positive id, including -1 from failed lookups, shows a toast and opens nothing.
        if (epId <= 0) {
            Toast.makeText(requireContext(), "ID do episódio inválido.", Toast.LENGTH_SHORT).show()
            return
        }

        // ---- Monta a fila de episódios da mesma temporada (ou filtrada que estiver na lista) ----
        val startIndex = currentEpisodes.indexOfFirst { it.id == episode.id }.let { if (it >= 0) it else 0 }

        val queueIds = ArrayList<Int>()
        val queueExts = ArrayList<String>()
        val queueTitles = ArrayList<String>()

        // Pega a partir do episódio atual até o fim da lista
        for (i in startIndex until currentEpisodes.size) {
            val ep = currentEpisodes[i]

            val id = ep.id.toIntOrNull() ?: continue
            val ext = ep.containerExtension?.takeIf { it.isNotBlank() } ?: "mp4"
            val title = ep.title?.takeIf { it.isNotBlank() } ?: serie.name

            queueIds.add(id)
            queueExts.add(ext)
            queueTitles.add(title)
        }

        // The three queue extras are parallel: entry i of the ids, extensions and titles belongs
        // to the same episode.
        val intent = Intent(requireContext(), SeriesPlayerActivity::class.java).apply {
            // Episódio inicial
            putExtra("extra_ep_title", epTitle)
            putExtra("extra_ep_id", epId)
            putExtra("extra_ep_ext", epExt)

            // Fila de episódios (mesma temporada)
            putExtra("extra_queue_ids", queueIds.toIntArray())
            putStringArrayListExtra("extra_queue_exts", queueExts)
            putStringArrayListExtra("extra_queue_titles", queueTitles)
        }
        startActivity(intent)
    }

    // ---------- HELPERS REFLEXÃO ----------

    // Helpers por reflexão: leem o primeiro campo existente entre os nomes dados
    private fun extractIntField(target: Any, vararg names: String): Int {
        // Names are tried in order. The first field that exists returns a result even if its value
        // is unusable (giving -1), without trying later names. getDeclaredField only sees fields
        // declared on the class itself, and lookup errors are swallowed.
        for (n in names) {
            try {
                val f = target.javaClass.getDeclaredField(n)
                f.isAccessible = true
                val v = f.get(target)
                return when (v) {
                    is Int -> v
                    is String -> v.toIntOrNull() ?: -1
                    else -> -1
                }
            } catch (_: Exception) {
            }
        }
        return -1
    }

    /**
     * Same lookup order: a String value is returned as-is, another value via toString, and a null
     * value returns null right away.
     */
    private fun extractStringField(target: Any, vararg names: String): String? {
        for (n in names) {
            try {
                val f = target.javaClass.getDeclaredField(n)
                f.isAccessible = true
                val v = f.get(target)
                if (v is String) return v
                return v?.toString()
            } catch (_: Exception) {
            }
        }
        return null
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the destroyed view hierarchy is not retained.
        _binding = null
    }
}
