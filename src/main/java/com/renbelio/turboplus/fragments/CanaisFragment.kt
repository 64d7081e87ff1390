/*
 * Drives a live TV channel screen: one central list that swaps between a category picker and a
 * channel list, a one-item bar above it naming the current category, a preview player, and
 * now/next programme lines. Categories from MainViewModel are shown with a synthetic Favoritos
 * entry in front. Picking a category either asks the ViewModel to filter or filters locally by
 * saved favourite ids, and the filteredStreams observer fills the channel list. The first click on
 * a channel plays it in the preview, and a click on the channel already playing opens
 * PlayerActivity. On return, the preview player is rebuilt and the returned or last channel is
 * replayed. The fields uiMode, mostrandoFavoritos, canalAtualPreview and pendingFocusToChannels
 * are shared by these paths, and focus moves go through post/postDelayed because item views only
 * exist after layout.
 */
package com.renbelio.turboplus.fragments

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.Base64
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.viewModelScope
import androidx.media3.ui.AspectRatioFrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.renbelio.turboplus.R
import com.renbelio.turboplus.activities.PlayerActivity
import com.renbelio.turboplus.activities.PlayerManager
import com.renbelio.turboplus.adapters.CanalAdapter
import com.renbelio.turboplus.adapters.CategoriaAdapter
import com.renbelio.turboplus.adapters.Categorizable
import com.renbelio.turboplus.databinding.FragmentCanaisBinding
import com.renbelio.turboplus.models.EpgListing
import com.renbelio.turboplus.models.LiveCategory
import com.renbelio.turboplus.models.LiveStream
import com.renbelio.turboplus.network.RetrofitClient
import com.renbelio.turboplus.utils.AppStorage
import com.renbelio.turboplus.utils.FavoritesManager
import com.renbelio.turboplus.viewmodel.MainViewModel
import kotlinx.coroutines.launch

/**
 * MainViewModel is scoped to the host activity, so its LiveData and selection outlive this
 * fragment's view. playerLauncher is registered as a property initializer, which makes it exist
 * before the fragment starts, as registerForActivityResult requires.
 */
class CanaisFragment : Fragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView. Deferred callbacks check it, or view,
     * before touching binding.
     */
    private var _binding: FragmentCanaisBinding? = null
    /**
     * Throws if read outside the view's lifetime, so code that runs later must guard first.
     */
    private val binding get() = _binding!!

    private val viewModel: MainViewModel by activityViewModels()

    private lateinit var playerManager: PlayerManager

    private lateinit var categoriaAdapter: CategoriaAdapter      // Barra horizontal
    private lateinit var categoriasNaListaAdapter: CategoriaAdapter // Lista central (modo seleção)
    private lateinit var canalAdapter: CanalAdapter              // Lista central (modo canais)

    private var currentStreamUrls: Pair<String, String>? = null
    private var canalSelecionadoNoTopo: LiveStream? = null
    private var categoriaSelecionada: Categorizable? = null
    private var mostrandoFavoritos: Boolean = false

    /**
     * Synthetic id for the Favoritos picker entry. isFavoritosCategoria matches it by this id or
     * by FAVORITOS_NOME.
     */
    internal val FAVORITOS_ID = "-1"
    internal val FAVORITOS_NOME = "Favoritos"

    /**
     * The channel in the preview. It decides whether a second click opens fullscreen, lets late
     * EPG answers be discarded, and is the fallback channel when returning from fullscreen.
     */
    private var canalAtualPreview: LiveStream? = null
    /**
     * Set just before launching PlayerActivity and cleared in the launcher callback. While true,
     * onPause does not pause the player.
     */
    private var launchingFullscreen = false
    /**
     * Set when a category is picked and cleared after focarCanalSelecionado has been posted,
     * either from sairDoSeletorCategorias or from the filteredStreams observer, whichever handles
     * it.
     */
    private var pendingFocusToChannels = false

    private enum class UiMode { CHANNELS, CATEGORY_PICKER }
    /**
     * Decides which adapter recyclerCanais holds. Focus helpers do nothing unless it is CHANNELS.
     */
    private var uiMode: UiMode = UiMode.CATEGORY_PICKER

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // attachToRoot is false because the fragment manager attaches the returned root itself.
        _binding = FragmentCanaisBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Glide animates the loader drawable as a GIF inside progressBar. Playback and loading
        // callbacks only toggle its visibility.
        Glide.with(this).asGif().load(R.drawable.loader).into(binding.progressBar)

        // The player needs binding, and the adapters must exist before any observer callback calls
        // updateData on them, hence this order.
        setupPlayerManager()
        setupRecyclerViews()
        observeViewModel()

        // força o modo correto do painel antes de carregar dados
        entrarNoSeletorCategorias()

        // Tied to viewLifecycleOwner, so the callback is removed with the view. Order: pop the
        // fragment back stack, else leave the picker, else ask to close the app.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if (parentFragmentManager.backStackEntryCount > 0) {
                    parentFragmentManager.popBackStack()
                    return
                }

                // Se estiver no seletor, sai do picker e volta para a lista de canais
                if (uiMode == UiMode.CATEGORY_PICKER) {
                    // Leaving the picker without a choice keeps canalAdapter's previous list and
                    // categoriaSelecionada.
                    sairDoSeletorCategorias()
                    return
                }

                // Confirming calls finishAffinity, which finishes this activity and those below it
                // in the task with the same affinity.
                AlertDialog.Builder(requireContext())
                    .setTitle("Sair")
                    .setMessage("Tem certeza que deseja sair do aplicativo?")
                    .setPositiveButton("Sim") { _, _ -> requireActivity().finishAffinity() }
                    .setNegativeButton("Não") { d, _ -> d.dismiss() }
                    .show()
            }
        })
    }

    private fun setupPlayerManager() {
        val ctx = requireContext()
        // Also called again after returning from fullscreen, so the view settings and both
        // callbacks are reapplied to each new PlayerManager.
        playerManager = PlayerManager(ctx, binding.exoPlayerView).also {
            binding.exoPlayerView.resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FILL
            binding.exoPlayerView.useController = false

            // Hides the loader and records the preview's stream id in PlayerHolder. With no
            // preview channel, the nullable toString yields the text "null".
            it.onPlaybackReady = {
                binding.progressBar.visibility = View.GONE
                com.renbelio.turboplus.player.PlayerHolder
                    .setCurrentStream(canalAtualPreview?.streamId.toString())
            }
            // Any playback error hides the loader and shows the message as a short toast.
            it.onPlaybackError = { msg ->
                binding.progressBar.visibility = View.GONE
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
            }
        }
    }

    private fun setupRecyclerViews() {
        // ==== Barra horizontal (topo) ====
        categoriaAdapter = CategoriaAdapter(
            categorias = emptyList()
        ) { _ -> entrarNoSeletorCategorias() }

        binding.recyclerCategorias.apply {
            layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            adapter = categoriaAdapter
            // Posted so focus is requested after the RecyclerView is attached and laid out.
            binding.recyclerCategorias.post { requestFocus() }
        }

        // ==== Lista central (modo seleção) ====
        categoriasNaListaAdapter = CategoriaAdapter(
            categorias = emptyList()
        ) { categoria ->
            if (isFavoritosCategoria(categoria)) {
                mostrandoFavoritos = true
                // Favourites are filtered from AppStorage.canais when it is non-empty, else from
                // the ViewModel's current filtered list, else from nothing. For example, an empty
                // AppStorage with 30 filtered streams filters those 30.
                val baseFavs = AppStorage.canais.takeIf { it.isNotEmpty() } ?: viewModel.filteredStreams.value ?: emptyList()
                aplicarFiltroFavoritos(baseFavs)
                categoriaSelecionada = categoria
            } else {
                mostrandoFavoritos = false
                // The channel list is not filled here. The filteredStreams observer fills it, and
                // by then uiMode is CHANNELS.
                viewModel.selectCategory(categoria)
                categoriaSelecionada = categoria
            }
            // Vamos focar no canal selecionado ao voltar
            pendingFocusToChannels = true
            sairDoSeletorCategorias()
        }

        // ==== Lista central (modo canais) ====
        binding.recyclerCanais.layoutManager = LinearLayoutManager(context)
        // The favourite toggle only re-filters in favourites mode, so removing a favourite drops
        // its row at once. In normal mode the list stays as is.
        canalAdapter = CanalAdapter(
            canais = emptyList(),
            onCanalClick = { canal ->
                handleCanalClick(canal)
            },
            onFavoriteToggled = { _, _ ->
                if (mostrandoFavoritos) {
                    val base = AppStorage.canais.takeIf { it.isNotEmpty() } ?: viewModel.filteredStreams.value ?: emptyList()
                    aplicarFiltroFavoritos(base)
                }
            }
        )
        // inicia no modo seleção de categorias
        binding.recyclerCanais.adapter = categoriasNaListaAdapter

        // DPAD UP no primeiro item → foco vai para a barra de categorias do topo
        binding.recyclerCanais.setOnKeyListener(object : View.OnKeyListener {
            // Only ACTION_DOWN is handled, so a single key press is not processed twice on its up
            // event.
            override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
                // Só processa em ACTION_DOWN
                if (event?.action != KeyEvent.ACTION_DOWN) return false

                if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                    val lm = binding.recyclerCanais.layoutManager as? LinearLayoutManager
                    // Se já está no topo da lista, envia o foco para as categorias do topo
                    if (lm != null && lm.findFirstCompletelyVisibleItemPosition() == 0) {
                        val firstVisible = lm.findViewByPosition(0)
                        if (firstVisible != null && firstVisible.isFocused) {
                            // foca a primeira categoria
                            if (binding.recyclerCategorias.childCount > 0) {
                                // Focuses the first child of the category bar if it has one, else
                                // the bar itself.
                                binding.recyclerCategorias.getChildAt(0)?.requestFocus()
                            } else {
                                binding.recyclerCategorias.requestFocus()
                            }
                            // Consuming the event stops the RecyclerView's own focus search from
                            // moving focus again.
                            return true
                        }
                    }
                }

                // Se não foi o caso, deixa o RecyclerView fazer o comportamento padrão
                return false
            }
        })

        // Clicar no texto do topo volta ao seletor
        binding.recyclerCategorias.setOnClickListener { entrarNoSeletorCategorias() }
    }

    // ==================== Eventos/ações ====================

    private fun handleCanalClick(canal: LiveStream) {
        Log.d("CanaisFragment", "🎬 CLIQUE NO CANAL: ${canal.name}")

        // The same stream id while playing means a second click, which goes fullscreen. If the
        // same channel is paused, the else branch starts it again in the preview.
        if (canalAtualPreview?.streamId == canal.streamId && playerManager.isPlaying()) {
            Log.d("CanaisFragment", "🎯 CANAL JÁ REPRODUZINDO - ABRINDO TELA CHEIA")
            openFullscreenPlayer(canal)
        } else {
            Log.d("CanaisFragment", "📺 INICIANDO REPRODUÇÃO NO PREVIEW")
            // Names flagged by PinProtector need a PIN first. On success the same four steps as
            // the unprotected branch run, and on failure the preview and selection are left
            // untouched.
            if (com.renbelio.turboplus.utils.PinProtector.canalEhAdulto(canal.name)) {
                com.renbelio.turboplus.utils.PinProtector.solicitarPin(requireActivity()) { ok ->
                    if (ok) {
                        // canalAtualPreview is set before reproduzirCanal so that the EPG response
                        // check in buscarEpgParaCanal matches this channel.
                        canalAtualPreview = canal
                        reproduzirCanal(canal)
                        atualizarTopoComCategoriaSelecionada()
                        canalAdapter.setSelectedByStreamId(canal.streamId)
                    } else {
                        android.widget.Toast.makeText(context, "PIN incorreto. Acesso negado.", android.widget.Toast.LENGTH_SHORT).show()
                    }
                }
            } else {
                canalAtualPreview = canal
                reproduzirCanal(canal)
                atualizarTopoComCategoriaSelecionada()
                canalAdapter.setSelectedByStreamId(canal.streamId)
            }
        }
    }

    private fun openFullscreenPlayer(canal: LiveStream) {
        try {
            Log.d("CanaisFragment", "🎬 ABRINDO TELA CHEIA: ${canal.name}")

            // Pausa o player do fragment quando ir para tela cheia
            playerManager.pause()

            // Null icon and EPG id are sent as empty strings. Stream id and category id are passed
            // as they are.
            val intent = Intent(requireContext(), PlayerActivity::class.java).apply {
                putExtra("EXTRA_STREAM_ID", canal.streamId)
                putExtra("EXTRA_STREAM_NAME", canal.name)
                putExtra("EXTRA_STREAM_ICON", canal.streamIcon ?: "")
                putExtra("EXTRA_CATEGORY_ID", canal.categoryId)
                putExtra("EXTRA_EPG_CHANNEL_ID", canal.epgChannelId ?: "")
            }

            // Set before launch so the onPause caused by PlayerActivity coming to front skips its
            // pause.
            launchingFullscreen = true  // indica que estamos indo pra tela cheia
            playerLauncher.launch(intent)
        } catch (e: Exception) {
            // Any exception during intent building or launch is logged and shown as a toast, and
            // no fullscreen is opened.
            Log.e("CanaisFragment", "❌ Erro ao abrir player: ${e.message}")
            Toast.makeText(requireContext(), "Erro ao abrir o player", Toast.LENGTH_SHORT).show()
        }
    }

    // Launcher da tela cheia
    private val playerLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        // Safety: ignora se a view já foi destruída
        if (_binding == null) return@registerForActivityResult

        // Marca que voltamos da TELA CHEIA (para permitir pausa no onPause quando sair para background)
        launchingFullscreen = false
        Log.d("CanaisFragment", "🔄 VOLTOU DA TELA CHEIA")

        // On RESULT_OK the channel described by the returned extras becomes the preview, and it
        // may differ from the one launched.
        if (result.resultCode == android.app.Activity.RESULT_OK) {
            // 1) Lê TODOS os extras retornados pela Activity
            val returnedStreamId = result.data?.getIntExtra("RETURN_STREAM_ID", -1) ?: -1
            val returnedStreamName = result.data?.getStringExtra("RETURN_STREAM_NAME")
            val returnedStreamIcon = result.data?.getStringExtra("RETURN_STREAM_ICON")
            val returnedCategoryId = result.data?.getStringExtra("RETURN_CATEGORY_ID")
            val returnedEpgId = result.data?.getStringExtra("RETURN_EPG_CHANNEL_ID")

            // Both a real id and a non-blank name are required, or the cached preview is replayed
            // instead.
            if (returnedStreamId != -1 && !returnedStreamName.isNullOrBlank()) {
                // 2) Cria o LiveStream COMPLETO
                val canalCompleto = com.renbelio.turboplus.models.LiveStream(
                    streamId = returnedStreamId,
                    name = returnedStreamName,
                    streamIcon = returnedStreamIcon ?: "",
                    categoryId = returnedCategoryId ?: "",
                    epgChannelId = returnedEpgId
                )

                Log.d("CanaisFragment", "🎯 CANAL REPASSADO: ${canalCompleto.name}")

                // 3) Atualiza o estado local
                canalAtualPreview = canalCompleto

                // 4) Atualiza UI (topo + lista)
                binding.txtNomeCanal.text = canalCompleto.name
                atualizarTopoComCategoriaSelecionada()
                canalAdapter.setSelectedByStreamId(canalCompleto.streamId)

                // 5) Recria o PlayerManager e inicia
                Log.d("CanaisFragment", "🔄 RECRIANDO PLAYER NO FRAGMENT")
                // The paused manager is released and a new one is built on the same exoPlayerView
                // with the callbacks reattached, rather than resuming the old one.
                playerManager.release()
                setupPlayerManager()
                Log.d("CanaisFragment", "🎬 RESTAURANDO REPRODUÇÃO: ${canalCompleto.name}")
                reproduzirCanal(canalCompleto)
            } else {
                // Fallback final — sem extras, usa último preview em cache
                canalAtualPreview?.let { canalAtual ->
                    Log.d("CanaisFragment", "🔄 USANDO CANAL ATUAL: ${canalAtual.name}")
                    // Same rebuild-and-replay as above, but using the channel cached before
                    // launch. With no cached channel nothing plays.
                    canalAdapter.setSelectedByStreamId(canalAtual.streamId)
                    playerManager.release()
                    setupPlayerManager()
                    reproduzirCanal(canalAtual)
                }
            }
        } else {
            // Resultado não OK — ainda tentamos manter o último preview
            canalAtualPreview?.let { canalAtual ->
                Log.d("CanaisFragment", "🔄 RESULT NÃO OK - USANDO CANAL ATUAL: ${canalAtual.name}")
                // A cancelled or failed result still restores the cached preview, when there is
                // one.
                canalAdapter.setSelectedByStreamId(canalAtual.streamId)
                playerManager.release()
                setupPlayerManager()
                reproduzirCanal(canalAtual)
            }
        }

        // 6) Garante o foco na lista
        focarCanalSelecionado()
    }


    private fun entrarNoSeletorCategorias() {
        // Can be reached from click callbacks after the view is gone, hence the guard.
        if (_binding == null) return // existe binding
        uiMode = UiMode.CATEGORY_PICKER
        binding.recyclerCanais.adapter = categoriasNaListaAdapter
        // Mantemos o topo mostrando "Categoria atual"
        atualizarTopoComCategoriaSelecionada()
        // Posted so the adapter swap is laid out first. The extra 150 ms gives item 0 time to get
        // a view holder, and if it has none nothing is focused.
        binding.recyclerCanais.post {
            // Garante que o topo será exibido imediatamente
            if (categoriasNaListaAdapter.itemCount > 0) {
                val lm = binding.recyclerCanais.layoutManager as? LinearLayoutManager
                lm?.scrollToPosition(0)
                // Dá um pequeno delay para o RecyclerView redesenhar antes de focar
                binding.recyclerCanais.postDelayed({
                    if (_binding == null) return@postDelayed
                    binding.recyclerCanais.findViewHolderForAdapterPosition(0)?.itemView?.requestFocus()
                }, 150)
            } else {
                binding.recyclerCanais.requestFocus()
            }
        }
    }

    private fun sairDoSeletorCategorias() {
        if (_binding == null) return // existe binding
        // Swaps in canalAdapter, which keeps whatever list it last received.
        uiMode = UiMode.CHANNELS
        binding.recyclerCanais.adapter = canalAdapter
        // Atualiza topo com a categoria selecionada
        atualizarTopoComCategoriaSelecionada()
        // Focus on the selected channel is only moved after a category pick. Plain exits from the
        // picker leave focus where the layout puts it.
        if (pendingFocusToChannels) {
            binding.recyclerCanais.post {
                focarCanalSelecionado()
                pendingFocusToChannels = false
            }
        }
    }

    private fun observeViewModel() {
        // Prepends the Favoritos entry and keeps only LiveCategory items. For example, [A, B]
        // becomes [Favoritos, A, B].
        viewModel.categories.observe(viewLifecycleOwner) { listaOriginal ->
            val listaComFav = mutableListOf<Categorizable>(
                object : Categorizable {
                    override val categoryId: String = FAVORITOS_ID
                    override val categoryName: String = FAVORITOS_NOME
                }
            ).apply { addAll(listaOriginal.filterIsInstance<LiveCategory>()) }

            // The picker list is refreshed even in channel mode, so it is current the next time
            // the picker opens.
            categoriasNaListaAdapter.updateData(listaComFav)
            // Força atualização visual do scroll
            if (uiMode == UiMode.CATEGORY_PICKER && listaComFav.isNotEmpty()) {
                // In picker mode, scrolls to the top and, after 100 ms, focuses item 0 if its view
                // holder exists.
                binding.recyclerCanais.post {
                    val lm = binding.recyclerCanais.layoutManager as? LinearLayoutManager
                    lm?.scrollToPosition(0)
                    // força foco inicial (usando delay)
                    binding.recyclerCanais.postDelayed({
                        if (_binding == null) return@postDelayed
                        binding.recyclerCanais.findViewHolderForAdapterPosition(0)?.itemView?.requestFocus()
                    }, 100)
                }
            }

            // Não força troca de painel; só garante um valor de categoria atual no topo
            if (categoriaSelecionada == null && listaComFav.isNotEmpty()) {
                // tenta a segunda se houver (“Favoritos” na posição 0)
                categoriaSelecionada = listaComFav.getOrNull(1) ?: listaComFav.first()
            }
            // The default picks index 1, the first real category, and falls back to Favoritos when
            // it is the only entry. This only sets the top bar label, not the channel list.
            atualizarTopoComCategoriaSelecionada()
        }

        // Posted so uiMode and mostrandoFavoritos are read after the current click handler has
        // finished, including its call to sairDoSeletorCategorias.
        viewModel.filteredStreams.observe(viewLifecycleOwner) { canais ->
            binding.recyclerCanais.post {
                // In favourites mode the emitted list is only used when AppStorage.canais is
                // empty. Otherwise favourites come from AppStorage.
                if (mostrandoFavoritos) {
                    val base = AppStorage.canais.takeIf { it.isNotEmpty() } ?: canais
                    aplicarFiltroFavoritos(base)
                    // Se estava aguardando foco (ex.: após escolher Favoritos), foca o canal selecionado
                    if (pendingFocusToChannels && uiMode == UiMode.CHANNELS) {
                        binding.recyclerCanais.post {
                            focarCanalSelecionado()
                            pendingFocusToChannels = false
                        }
                    }
                    return@post
                }

                // In picker mode the emission is not applied to canalAdapter.
                if (uiMode == UiMode.CHANNELS) {
                    canalAdapter.updateData(canais)
                    // se veio com pending, foca o canal selecionado
                    if (pendingFocusToChannels) {
                        binding.recyclerCanais.post {
                            focarCanalSelecionado()
                            pendingFocusToChannels = false
                        }
                    }
                }
            }
        }

        // The loader follows the ViewModel's loading flag, independently of the preview's own
        // show/hide calls.
        viewModel.isLoading.observe(viewLifecycleOwner) { isLoading ->
            binding.progressBar.isVisible = isLoading
        }
        // Each error value is shown as a long toast.
        viewModel.error.observe(viewLifecycleOwner) { msg ->
            Toast.makeText(context, msg, Toast.LENGTH_LONG).show()
        }
    }

    // ==================== UI helpers ====================

    private fun atualizarTopoComCategoriaSelecionada() {
        // Não alteramos a lista central aqui (para não sair do modo CHANNELS)
        val cat = categoriaSelecionada ?: return
        // Shows the selection with a "Categoria: " prefix, e.g. "Categoria: Esportes". With no
        // selection the bar is left unchanged, and the central list is never touched here.
        categoriaAdapter.updateData(listOf(object : Categorizable {
            override val categoryId: String = cat.categoryId
            override val categoryName: String = "Categoria: ${cat.categoryName}"
        }))
    }

    // Mostrar nome do canal selecionado no topo (opcional)
    private fun atualizarTopoComCanal(canal: LiveStream) {
        // Replaces the bar's item with the channel name and uses the stream id as its categoryId.
        canalSelecionadoNoTopo = canal
        categoriaAdapter.updateData(listOf(object : Categorizable {
            override val categoryId: String = canal.streamId.toString()
            override val categoryName: String = "Canal: ${canal.name}"
        }))
    }

    /**
     * Favourite ids are stored as strings, so stream ids are compared via toString. For example,
     * favourites {"12", "40"} over streams 12, 15, 40 give 12 and 40, in the base list's order.
     */
    private fun aplicarFiltroFavoritos(base: List<LiveStream>? = null) {
        val ctx = requireContext()
        val listaBase = base ?: (viewModel.filteredStreams.value ?: emptyList())
        val favoritosIds = FavoritesManager.getFavoriteLiveIds(ctx)
        val apenasFavoritos = listaBase.filter { favoritosIds.contains(it.streamId.toString()) }
        canalAdapter.updateData(apenasFavoritos)
    }

    /**
     * Matches by the synthetic id or by name, ignoring case, so any category named "favoritos" is
     * handled as favourites too.
     */
    private fun isFavoritosCategoria(cat: Categorizable): Boolean =
        cat.categoryId == FAVORITOS_ID || cat.categoryName.equals(FAVORITOS_NOME, ignoreCase = true)

    // ==================== Reprodução ====================

    private fun reproduzirCanal(canal: LiveStream) {
        // The loader, name and cleared EPG are shown before the credentials check, and the EPG
        // request is sent in either case.
        binding.progressBar.visibility = View.VISIBLE
        binding.txtNomeCanal.text = canal.name

        limparEpgInfo()                 // zera UI imediatamente
        buscarEpgParaCanal(canal)       // aciona busca (suspend) e atualiza UI ao retornar

        // Dados do usuário = do prefs
        val prefs = requireActivity().getSharedPreferences("UnitVPrefs", Context.MODE_PRIVATE)
        // Credentials and server URL come from shared preferences. If any of them is missing or
        // empty, playback is not attempted.
        val username = prefs.getString("username", "")
        val password = prefs.getString("password", "")
        val baseUrl  = prefs.getString("baseUrl", "")

        if (username.isNullOrEmpty() || password.isNullOrEmpty() || baseUrl.isNullOrEmpty()) {
            Toast.makeText(context, "Erro nos dados do usuário ou URL.", Toast.LENGTH_LONG).show()
            return
        } else {
            Log.d("CanaisFragment", "🎯 INICIANDO REPRODUÇÃO: ${canal.name}")
            // PlayerManager receives the channel and credentials, and readiness or failure comes
            // back through the callbacks set in setupPlayerManager.
            playerManager.playChannel(canal, username, password, baseUrl)
        }
    }

    // ==================== Ciclo de vida mínimo ====================

    override fun onResume() {
        super.onResume()
        // Each resume moves focus to the selected channel. In picker mode focarCanalSelecionado
        // does nothing.
        Log.d("CanaisFragment", "🔄 onResume")
        // Foca na lista sempre que voltar
        binding.recyclerCanais.post {
            focarCanalSelecionado()
        }
    }

    override fun onPause() {
        // While launchingFullscreen is true, the preview was already paused in
        // openFullscreenPlayer. Otherwise, leaving the screen pauses playback.
        super.onPause()
        // Pausa somente se NÃO estivermos navegando para a TELA CHEIA
        if (!launchingFullscreen) playerManager.pause()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The player is released before binding is dropped. The next onViewCreated builds a new
        // PlayerManager.
        playerManager.release()
        _binding = null
    }

    // Hook para a Activity chamar
    fun requestInitialFocus() { binding.recyclerCanais.requestFocus() }

    /**
     * The coroutine runs in viewModelScope, which outlives this view, so the UI helpers it calls
     * check view before writing.
     */
    private fun buscarEpgParaCanal(canal: LiveStream) {
        // Credenciais do prefs
        val prefs = requireActivity().getSharedPreferences("UnitVPrefs", Context.MODE_PRIVATE)
        val username = prefs.getString("username", "") ?: ""
        val password = prefs.getString("password", "") ?: ""

        viewModel.viewModelScope.launch {
            try {
                val resp = RetrofitClient.apiService.getShortEpg(
                    username = username,
                    password = password,
                    streamId = canal.streamId
                )
                // A slower answer for a channel left meanwhile must not fill the new channel's EPG
                if (canalAtualPreview?.streamId != canal.streamId) return@launch
                // A non-2xx answer clears the lines and shows a failure message instead.
                if (resp.isSuccessful) {
                    atualizarUiComEpg(resp.body()?.epgListings)
                } else {
                    limparEpgInfo("Falha ao buscar programação")
                }
            } catch (e: Exception) {
                // Network or parsing exceptions end with a connection message in place of the EPG.
                limparEpgInfo("Erro de conexão com EPG")
            }
        }
    }

    // Preenche os dois TextViews de EPG (agora / a seguir)
    private fun atualizarUiComEpg(epgList: List<EpgListing>?) {
        // Guards against the response arriving after onDestroyView.
        if (view == null) return // safety
        // A null or empty list shows "not available" and hides the next line.
        if (epgList.isNullOrEmpty()) {
            limparEpgInfo("Programação não disponível")
            return
        }

        // Usa as duas primeiras entradas da lista
        val atual = epgList[0]
        // Entry 0 is labelled as the current programme. Its start time in seconds is converted to
        // milliseconds and formatted as HH:mm in the device's locale and time zone.
        val hAtual = java.text.SimpleDateFormat("HH:mm", java.util.Locale.getDefault())
            .format(java.util.Date(atual.startTimestamp * 1000L))
        val titleAtual = decodeEpgText(atual.title)
        binding.txtEpgAgora.text = "Agora ($hAtual): $titleAtual"
        binding.txtEpgAgora.visibility = View.VISIBLE

        // A second entry is optional. Without one, the "A seguir" line is hidden.
        if (epgList.size > 1) {
            val prox = epgList[1]
            val hProx = java.text.SimpleDateFormat("HH:mm", java.util.Locale.getDefault())
                .format(java.util.Date(prox.startTimestamp * 1000L))
            val titleProx = decodeEpgText(prox.title)
            binding.txtEpgProximo.text = "A seguir ($hProx): $titleProx"
            binding.txtEpgProximo.visibility = View.VISIBLE
        } else {
            binding.txtEpgProximo.visibility = View.GONE
        }
    }

    /**
     * An empty message hides the "Agora" line, and a non-empty one shows it as status text. The
     * next line is hidden in both cases.
     */
    private fun limparEpgInfo(msg: String = "") {
        if (view == null) return // safety
        binding.txtEpgAgora.text = msg
        binding.txtEpgAgora.isVisible = msg.isNotEmpty()
        binding.txtEpgProximo.isVisible = false
    }

    private fun decodeEpgText(text: String?): String {
        // Null, empty or whitespace-only titles become "".
        if (text.isNullOrBlank()) return ""
        val src = text.trim()

        // 1) Tenta Base64 apenas se tiver cara de Base64 (evita falsos positivos)
        val looksLikeB64 = src.length % 4 == 0 &&
                src.matches(Regex("^[A-Za-z0-9+/=\\r\\n]+$"))

        if (looksLikeB64) {
            try {
                val bytes = Base64.decode(src, Base64.DEFAULT)
                val utf8 = String(bytes, Charsets.UTF_8).trim()
                // Decoded bytes are read as UTF-8. The result falls back from HTML-cleaned text to
                // raw decoded text to the original input when each is blank.
                return htmlClean(utf8).ifBlank { utf8.ifBlank { src } }
            } catch (_: Exception) {
                // não era Base64 válido -> segue o fluxo
            }
        }

        // 2) Limpa tags HTML, se existirem
        return htmlClean(src)
    }

    /**
     * Parses HTML markup and entities to plain text. From API 24 the legacy flag is passed
     * explicitly, and any exception returns the input unchanged.
     */
    private fun htmlClean(s: String): String {
        return try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                android.text.Html.fromHtml(s, android.text.Html.FROM_HTML_MODE_LEGACY).toString().trim()
            else @Suppress("DEPRECATION") android.text.Html.fromHtml(s).toString().trim()
        } catch (_: Exception) { s }
    }

    // ===================== FOCO NA LISTA =====================

    private fun focarCanalSelecionado() {
        // Scrolls the adapter's selected row 100 px below the top edge, then after 50 ms focuses
        // its view holder, or the RecyclerView if the holder is not laid out yet.
        if (_binding == null) return // existe binding
        if (uiMode != UiMode.CHANNELS) return
        binding.recyclerCanais.post {
            val pos = canalAdapter.getSelectedPosition()
            // With no selected channel, focus goes to the first channel instead.
            if (pos != RecyclerView.NO_POSITION) {
                val layoutManager = binding.recyclerCanais.layoutManager as? LinearLayoutManager
                layoutManager?.scrollToPositionWithOffset(pos, 100)

                binding.recyclerCanais.postDelayed({
                    if (_binding == null) return@postDelayed
                    val vh = binding.recyclerCanais.findViewHolderForAdapterPosition(pos)
                    if (vh != null) {
                        // Skips requestFocus when the row already has focus, so focus-change work
                        // is not triggered again.
                        if (!vh.itemView.isFocused) {
                            vh.itemView.requestFocus()
                        }
                        Log.d("CanaisFragment", "🎯 FOCO APLICADO NO CANAL: ${canalAdapter.getSelectedPosition()}")
                    } else {
                        // Se ainda não estiver pronto, tenta focar o RecyclerView
                        binding.recyclerCanais.requestFocus()
                    }
                }, 50) // leve delay para aguardar o layout estar completamente pronto
            } else {
                focarPrimeiroCanal()
            }
        }
    }

    /**
     * Scrolls to row 0 and focuses it. If its holder is not laid out yet, the RecyclerView takes
     * focus and one more attempt runs on the next posted frame.
     */
    private fun focarPrimeiroCanal() {
        if (_binding == null) return // existe binding
        if (uiMode != UiMode.CHANNELS) return
        binding.recyclerCanais.post {
            val layoutManager = binding.recyclerCanais.layoutManager as? LinearLayoutManager
            layoutManager?.scrollToPositionWithOffset(0, 0)

            fun attemptFocus() {
                val vh = binding.recyclerCanais.findViewHolderForAdapterPosition(0)
                // Falls back to the RecyclerView when row 0 still has no view holder.
                vh?.itemView?.requestFocus() ?: binding.recyclerCanais.requestFocus()
            }

            val vh0 = binding.recyclerCanais.findViewHolderForAdapterPosition(0)
            if (vh0 != null) vh0.itemView.requestFocus()
            else {
                binding.recyclerCanais.requestFocus()
                binding.recyclerCanais.post { attemptFocus() }
            }
        }
    }
}
