/*
 * Runs a full-screen live TV player on top of PlayerManager. Playback starts either from a channel
 * described by intent extras, which passes a PIN gate and needs stored credentials, or from a list
 * of raw URLs. The playing channel is always found by matching playerManager.currentStreamId
 * against AppStorage.canais, and channel zapping, category zapping, the EPG overlay and the result
 * returned by finish all read it that way. Keys go through dispatchKeyEvent, which picks menu
 * navigation while the channel list overlay is visible and player navigation otherwise. Two
 * main-thread handlers time the EPG overlay: one hides it after 5 s and one refreshes its text
 * once, 30 s after it is shown.
 */
package com.renbelio.turboplus.activities

import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.WindowInsets
import android.view.WindowInsetsController
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import androidx.media3.ui.PlayerView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.renbelio.turboplus.R
import com.renbelio.turboplus.adapters.CanalAdapter
import com.renbelio.turboplus.adapters.CategoriaAdapter
import com.renbelio.turboplus.adapters.Categorizable
import com.renbelio.turboplus.epg.EpgManager
import com.renbelio.turboplus.models.LiveStream
import com.renbelio.turboplus.player.PlayerHolder
import com.renbelio.turboplus.utils.AppStorage
import com.renbelio.turboplus.utils.FavoritesManager
import com.renbelio.turboplus.utils.PinProtector

/**
 * Every lateinit view below is bound in initializeViews, which must run before any other setup
 * step. canalAdapter and categoriaAdapter are created only when AppStorage held both channels and
 * categories at creation time, so code that touches them has to check isInitialized.
 */
class PlayerActivity : AppCompatActivity() {

    companion object {
        /**
         * EXTRA_PRIMARY_URL and EXTRA_FALLBACK_URLS are read only when the stream-id extras are
         * missing or unusable. EXTRA_RETURN_POSITION is written by finish, always as 0.
         */
        const val EXTRA_PRIMARY_URL = "extra_primary_url"
        const val EXTRA_FALLBACK_URLS = "extra_fallback_urls"
        const val EXTRA_RETURN_POSITION = "extra_return_position"
    }

    /**
     * Created in setupPlayerManager. Its currentStreamId is the only input
     * getCurrentPlayingChannel uses to decide which channel is playing.
     */
    private lateinit var playerManager: PlayerManager
    private lateinit var playerView: PlayerView
    private lateinit var progressBar: ProgressBar
    private lateinit var channelListOverlay: LinearLayout
    private lateinit var recyclerCategorias: RecyclerView
    private lateinit var recyclerCanais: RecyclerView

    // EPG Overlay
    private lateinit var epgOverlay: LinearLayout
    private lateinit var epgChannelInfo: LinearLayout
    private lateinit var imgChannelLogo: ImageView
    private lateinit var txtChannelName: TextView
    private lateinit var txtEpgNow: TextView
    private lateinit var txtEpgNext: TextView
    private lateinit var epgProgressBar: ProgressBar
    private lateinit var txtTimeRemaining: TextView

    /**
     * Time of the previous ACTION_UP on the player. Two ups less than doubleTapDelay (300 ms)
     * apart count as a double tap.
     */
    private var lastTouchTime: Long = 0
    private val doubleTapDelay = 300L

    /**
     * Channel zaps closer together than channelSwitchDelay (1000 ms) are dropped, not queued.
     */
    private var channelNavigationEnabled = true
    private var lastChannelSwitchTime: Long = 0
    private val channelSwitchDelay = 1000L

    /**
     * Categories use their own timestamp, so a channel zap does not block a category zap that
     * follows it, and the reverse holds too.
     */
    private var categoryNavigationEnabled = true
    private var lastCategorySwitchTime: Long = 0
    private val categorySwitchDelay = 1000L

    private lateinit var categoriaAdapter: CategoriaAdapter
    private lateinit var canalAdapter: CanalAdapter
    /**
     * True while the channel list shows the favourites filter. Favourite toggles and reopening the
     * list check it so they can reapply that filter.
     */
    private var mostrandoFavoritos = false

    /**
     * epgHideRunnable is a single instance, so removeCallbacks can cancel a pending hide before a
     * new one is posted.
     */
    private val epgHandler = Handler(Looper.getMainLooper())
    private val epgHideRunnable = Runnable { hideEpgOverlay() }
    private val EPG_DISPLAY_TIME = 5000L

    /**
     * A separate handler, so stopping the EPG refresh does not cancel a pending hide, and the
     * reverse holds too.
     */
    private val epgUpdateHandler = Handler(Looper.getMainLooper())
    private val epgUpdateRunnable = Runnable { updateEpgInfo() }
    private val EPG_UPDATE_INTERVAL = 30000L

    /**
     * Id of the synthetic favourites category that is placed first in every category list this
     * class builds.
     */
    private val FAVORITOS_ID = "-1"
    private val FAVORITOS_NOME = "Favoritos"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_player)

        // Keeps the display awake during playback. onDestroy clears the flag.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        // The order matters. The views must exist before anything uses them, and playerManager
        // must exist before setupFromIntent starts playback or finishes the activity, because
        // finish calls playerManager.release.
        initializeViews()
        setupPlayerManager()
        setupFromIntent()
        setupChannelListOverlay()
        setupDoubleTapListener()
        setupEpgOverlay()
        hideSystemUi()
    }

    private fun initializeViews() {
        playerView = findViewById(R.id.player_view)
        progressBar = findViewById(R.id.progress_bar)
        channelListOverlay = findViewById(R.id.channel_list_overlay)
        recyclerCategorias = findViewById(R.id.recycler_categorias_player)
        recyclerCanais = findViewById(R.id.recycler_canais_player)

        // EPG Overlay
        epgOverlay = findViewById(R.id.epg_overlay)
        epgChannelInfo = findViewById(R.id.epg_channel_info)
        imgChannelLogo = findViewById(R.id.img_channel_logo)
        txtChannelName = findViewById(R.id.txt_channel_name)
        txtEpgNow = findViewById(R.id.txt_epg_now)
        txtEpgNext = findViewById(R.id.txt_epg_next)
        epgProgressBar = findViewById(R.id.epg_progress_bar)
        txtTimeRemaining = findViewById(R.id.txt_time_remaining)
    }

    private fun setupPlayerManager() {
        playerManager = PlayerManager(this, playerView)

        // Hides the spinner shown by iniciarReproducaoDoCanal. It then shows the EPG overlay for 5
        // s, which also schedules one refresh.
        playerManager.onPlaybackReady = {
            progressBar.visibility = View.GONE
            Log.d("PlayerActivity", "✅ PLAYER PRONTO NA TELA CHEIA")
            showEpgOverlayTemporarily()
        }

        // Only hides the spinner and shows the message. The activity stays open on whatever it was
        // showing.
        playerManager.onPlaybackError = { errorMessage ->
            progressBar.visibility = View.GONE
            Toast.makeText(this, "Erro: $errorMessage", Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Chooses one of two start paths. The stream-id extras win over the URL extras when both are
     * present.
     */
    private fun setupFromIntent() {
        val streamId = intent.getIntExtra("EXTRA_STREAM_ID", -1)
        val streamName = intent.getStringExtra("EXTRA_STREAM_NAME")
        val streamIcon = intent.getStringExtra("EXTRA_STREAM_ICON")
        val categoryId = intent.getStringExtra("EXTRA_CATEGORY_ID")
        val epgChannelId = intent.getStringExtra("EXTRA_EPG_CHANNEL_ID")

        // Needs an id other than -1 and a non-blank name. A missing icon or category becomes "".
        // This path goes through the PIN check in reproduzirNovoCanal.
        if (streamId != -1 && !streamName.isNullOrBlank()) {
            val canal = LiveStream(
                streamId = streamId,
                name = streamName,
                streamIcon = streamIcon ?: "",
                categoryId = categoryId ?: "",
                epgChannelId = epgChannelId
            )
            reproduzirNovoCanal(canal)
            return
        }

        // A missing fallback list becomes empty, so the URLs tried are just the primary one.
        val primaryUrl = intent.getStringExtra(EXTRA_PRIMARY_URL)
        val fallbackUrls = intent.getStringArrayListExtra(EXTRA_FALLBACK_URLS) ?: emptyList()

        if (!primaryUrl.isNullOrBlank()) {
            val tempStream = LiveStream(-1, "Canal Temporário", "", "", null)
            // The primary URL goes first. For example, primary A with fallbacks [B, C] gives [A,
            // B, C].
            playerManager.playChannelWithCustomUrls(tempStream, listOf(primaryUrl) + fallbackUrls)
        } else {
            // With neither channel data nor a URL, the overridden finish still runs. It returns
            // the activity result and releases the player.
            Toast.makeText(this, "Dados do canal não encontrados", Toast.LENGTH_LONG).show()
            finish()
        }
    }

    private fun setupEpgOverlay() {
        // The overlay starts hidden and appears only once playback is ready. A tap on it hides it
        // early.
        epgOverlay.visibility = View.GONE
        epgOverlay.setOnClickListener { hideEpgOverlay() }
    }

    private fun setupDoubleTapListener() {
        // Returning true consumes every touch event, so the player view's own onTouchEvent never
        // sees it. Only ACTION_UP feeds the double-tap check.
        playerView.setOnTouchListener { _, event ->
            when (event.action) {
                MotionEvent.ACTION_UP -> handleTouchEvent()
            }
            true
        }
    }

    /**
     * Example: an up at t=1000 stores 1000. An up at t=1200 gives 200 < 300, so the list toggles
     * and lastTouchTime resets to 0. A third up at t=1400 then starts a new pair instead of
     * toggling again.
     */
    private fun handleTouchEvent() {
        val currentTime = System.currentTimeMillis()
        if (currentTime - lastTouchTime < doubleTapDelay) {
            toggleChannelList()
            lastTouchTime = 0
        } else {
            lastTouchTime = currentTime
        }
    }

    /**
     * Hiding the list gives focus back to playerView, so keys reach player navigation again.
     * Showing it puts focus on the categories column.
     */
    private fun toggleChannelList() {
        if (channelListOverlay.visibility == View.VISIBLE) {
            channelListOverlay.visibility = View.GONE
            playerView.requestFocus()
        } else {
            channelListOverlay.visibility = View.VISIBLE
            recyclerCategorias.requestFocus()

            // The adapter only exists when channels and categories were loaded
            if (::canalAdapter.isInitialized && canalAdapter.itemCount == 0 && AppStorage.canais?.isNotEmpty() == true) {
                if (mostrandoFavoritos) {
                    aplicarFiltroFavoritos(AppStorage.canais ?: emptyList())
                } else {
                    // getPrimeiraCategoria puts Favoritos first, so the favourites branch is the
                    // one normally taken here. The other branch runs only when that lookup returns
                    // a real category or null.
                    val primeiroItem = getPrimeiraCategoria()

                    if (primeiroItem?.categoryId == FAVORITOS_ID) {
                        mostrandoFavoritos = true
                        aplicarFiltroFavoritos(AppStorage.canais ?: emptyList())
                    } else {
                        mostrandoFavoritos = false
                        val canaisFiltrados = (AppStorage.canais ?: emptyList()).filter { it.categoryId == primeiroItem?.categoryId }
                        canalAdapter.updateData(canaisFiltrados)
                    }
                }
            }
        }
    }

    /**
     * Builds the same category list as setupChannelListOverlay, without the channel-count filter,
     * and returns its first entry. Favoritos is added first without condition, so it is the result
     * unless an exception escapes to the outer catch, which returns null.
     */
    private fun getPrimeiraCategoria(): Categorizable? {
        return try {
            val categorias = AppStorage.categorias?.toList() ?: emptyList()
            val displayCategories = buildList<Categorizable> {
                add(
                    object : Categorizable {
                        override val categoryId: String = FAVORITOS_ID
                        override val categoryName: String = FAVORITOS_NOME
                    }
                )
                // Each category is kept as-is if it implements Categorizable.
                for (categoria in categorias) {
                    try {
                        val categorizable = categoria as? Categorizable
                        if (categorizable != null) {
                            add(categorizable)
                            continue
                        }
                        // Fallback: read the fields by reflection
                        val idField = categoria.javaClass.getDeclaredField("categoryId")
                        idField.isAccessible = true
                        val nameField = categoria.javaClass.getDeclaredField("categoryName")
                        nameField.isAccessible = true
                        val idCategoria = idField.get(categoria)?.toString() ?: ""
                        val nomeCategoria = nameField.get(categoria)?.toString() ?: ""
                        add(
                            object : Categorizable {
                                override val categoryId: String = idCategoria
                                override val categoryName: String = nomeCategoria
                            }
                        )
                    } catch (e: Exception) {
                        // categoria ilegível é ignorada
                    }
                }
            }
            displayCategories.firstOrNull()
        } catch (e: Exception) {
            null
        }
    }

    private fun setupChannelListOverlay() {
        val todosCanais = AppStorage.canais ?: emptyList()
        val todasCategorias = AppStorage.categorias?.toList() ?: emptyList()

        if (todosCanais.isNotEmpty() && todasCategorias.isNotEmpty()) {

            val displayCategories = buildList<Categorizable> {
                add(
                    object : Categorizable {
                        override val categoryId: String = FAVORITOS_ID
                        override val categoryName: String = FAVORITOS_NOME
                    }
                )
                // Same conversion as in getPrimeiraCategoria: Categorizable instances are kept
                // directly, other objects are read by reflection, and unreadable ones are skipped.
                for (categoria in todasCategorias) {
                    try {
                        val categorizable = categoria as? Categorizable
                        if (categorizable != null) {
                            add(categorizable)
                            continue
                        }
                        // Fallback: read the fields by reflection
                        val idField = categoria.javaClass.getDeclaredField("categoryId")
                        idField.isAccessible = true
                        val nameField = categoria.javaClass.getDeclaredField("categoryName")
                        nameField.isAccessible = true
                        val idCategoria = idField.get(categoria)?.toString() ?: ""
                        val nomeCategoria = nameField.get(categoria)?.toString() ?: ""
                        add(
                            object : Categorizable {
                                override val categoryId: String = idCategoria
                                override val categoryName: String = nomeCategoria
                            }
                        )
                    } catch (e: Exception) {
                        // categoria ilegível é ignorada
                    }
                }
            }

            // Selecting a category replaces the channel column. Favourites are matched by the
            // synthetic id or by a case-insensitive name, so a server category named "favoritos"
            // also opens the favourites filter.
            categoriaAdapter = CategoriaAdapter(displayCategories) { categoria ->

                if (categoria.categoryId == FAVORITOS_ID || categoria.categoryName.equals(FAVORITOS_NOME, ignoreCase = true)) {
                    mostrandoFavoritos = true
                    aplicarFiltroFavoritos(todosCanais)
                } else {
                    mostrandoFavoritos = false
                    val canaisFiltrados = todosCanais.filter { it.categoryId == categoria.categoryId }
                    canalAdapter.updateData(canaisFiltrados)
                }
            }

            recyclerCategorias.layoutManager = LinearLayoutManager(this)
            recyclerCategorias.adapter = categoriaAdapter

            // A channel click closes the overlay, returns focus to the player and plays through
            // the PIN gate.
            canalAdapter = CanalAdapter(
                canais = emptyList(),
                onCanalClick = { canal ->
                    channelListOverlay.visibility = View.GONE
                    playerView.requestFocus()
                    reproduzirNovoCanal(canal)
                },
                onFavoriteToggled = { _, _ ->
                    if (mostrandoFavoritos) {
                        // Refilters only while favourites are shown, so an un-favourited channel
                        // leaves the list at once. Other category views keep their list unchanged.
                        aplicarFiltroFavoritos(todosCanais)
                    }
                }
            )
            recyclerCanais.layoutManager = LinearLayoutManager(this)
            recyclerCanais.adapter = canalAdapter
        }
    }

    /**
     * Favourite ids are compared as strings, so streamId 42 matches "42". The result keeps
     * baseList order, not the order favourites were added.
     */
    private fun aplicarFiltroFavoritos(baseList: List<LiveStream>) {
        val favoritosIds = FavoritesManager.getFavoriteLiveIds(this)
        val canaisFavoritos = baseList.filter { favoritosIds.contains(it.streamId.toString()) }
        canalAdapter.updateData(canaisFavoritos)
    }

    private fun reproduzirNovoCanal(canal: LiveStream) {
        // The adult check looks only at the channel name. The outcome arrives through the
        // callback, so nothing after the return depends on it. A wrong PIN leaves the current
        // channel and calls play() to resume it.
        if (PinProtector.canalEhAdulto(canal.name)) {
            PinProtector.solicitarPin(this) { autorizado ->
                if (autorizado) {
                    iniciarReproducaoDoCanal(canal)
                } else {
                    Toast.makeText(this, "PIN incorreto", Toast.LENGTH_SHORT).show()
                    playerManager.play()
                }
            }
            return
        }
        iniciarReproducaoDoCanal(canal)
    }

    private fun iniciarReproducaoDoCanal(canal: LiveStream) {
        // Credentials come from the "UnitVPrefs" preferences. All three values must be non-empty,
        // otherwise nothing is played and the current channel stays.
        val prefs = getSharedPreferences("UnitVPrefs", MODE_PRIVATE)
        val username = prefs.getString("username", "")
        val password = prefs.getString("password", "")
        val baseUrl = prefs.getString("baseUrl", "")

        if (!username.isNullOrEmpty() && !password.isNullOrEmpty() && !baseUrl.isNullOrEmpty()) {
            // The spinner stays visible until onPlaybackReady or onPlaybackError hides it.
            progressBar.visibility = View.VISIBLE
            playerManager.playChannel(canal, username, password, baseUrl)
            // Stores the id as a string, the same form getCurrentPlayingChannel compares against.
            PlayerHolder.setCurrentStream(canal.streamId.toString())

            Log.d("PlayerActivity", "🎬 REPRODUZINDO NA TELA CHEIA: ${canal.name}")
            // Refreshes the overlay text for whichever channel playerManager now reports as
            // current.
            updateEpgInfo()
        } else {
            Toast.makeText(this, "Erro nos dados do usuário", Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Overriding dispatchKeyEvent sees keys before the focused view does. While the list is open,
     * keys drive focus inside it. Otherwise they control the player directly.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        if (channelListOverlay.visibility == View.VISIBLE) {
            return handleMenuNavigation(event)
        }
        return handlePlayerNavigation(event)
    }

    /**
     * Only ACTION_DOWN is handled here. ACTION_UP events and any key not matched fall through to
     * the default dispatch at the end.
     */
    private fun handleMenuNavigation(event: KeyEvent): Boolean {
        if (event.action == KeyEvent.ACTION_DOWN) {
            when (event.keyCode) {
                KeyEvent.KEYCODE_BACK -> {
                    channelListOverlay.visibility = View.GONE
                    playerView.requestFocus()
                    return true
                }
                // Up, down and select go to the default dispatch so the RecyclerViews move focus
                // and fire their click listeners.
                KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_DOWN -> return super.dispatchKeyEvent(event)
                // Right moves focus from categories to channels and stops there. Inside the
                // channel column it goes to the default dispatch. With focus in neither column it
                // falls out of the when to the final default dispatch.
                KeyEvent.KEYCODE_DPAD_RIGHT -> {
                    if (recyclerCategorias.hasFocus()) {
                        recyclerCanais.requestFocus()
                        return true
                    } else if (recyclerCanais.hasFocus()) {
                        return super.dispatchKeyEvent(event)
                    }
                }
                KeyEvent.KEYCODE_DPAD_LEFT -> {
                    if (recyclerCanais.hasFocus()) {
                        recyclerCategorias.requestFocus()
                        return true
                    } else if (recyclerCategorias.hasFocus()) {
                        return super.dispatchKeyEvent(event)
                    }
                }
                KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_ENTER -> return super.dispatchKeyEvent(event)
                // INFO toggles the EPG overlay even while the menu is open.
                KeyEvent.KEYCODE_INFO -> {
                    toggleEpgOverlay()
                    return true
                }
            }
        }
        return super.dispatchKeyEvent(event)
    }

    /**
     * Left and right zap through the whole AppStorage.canais list, not through the category shown
     * in the menu. Up and down zap categories. BACK goes through the overridden finish, so the
     * result is set.
     */
    private fun handlePlayerNavigation(event: KeyEvent): Boolean {
        if (event.action == KeyEvent.ACTION_DOWN) {
            when (event.keyCode) {
                KeyEvent.KEYCODE_BACK -> { finish(); return true }
                KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_ENTER -> { toggleChannelList(); return true }
                KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE -> { if (playerManager.isPlaying()) playerManager.pause() else playerManager.play(); return true }
                KeyEvent.KEYCODE_MEDIA_PLAY -> { playerManager.play(); return true }
                KeyEvent.KEYCODE_MEDIA_PAUSE -> { playerManager.pause(); return true }
                KeyEvent.KEYCODE_DPAD_RIGHT -> { switchToNextChannel(); return true }
                KeyEvent.KEYCODE_DPAD_LEFT -> { switchToPreviousChannel(); return true }
                KeyEvent.KEYCODE_DPAD_DOWN -> { switchToNextCategory(); return true }
                KeyEvent.KEYCODE_DPAD_UP -> { switchToPreviousCategory(); return true }
                KeyEvent.KEYCODE_INFO -> { toggleEpgOverlay(); return true }
            }
        }
        return super.dispatchKeyEvent(event)
    }

    /**
     * The throttle time is updated before the size check, so a press that only shows "no more
     * channels" still uses up the 1 s window. The index wraps: with 3 channels, index 2 goes to 0,
     * and a channel not in the list (-1) also goes to 0.
     */
    private fun switchToNextChannel() {
        if (!channelNavigationEnabled) return
        val currentTime = System.currentTimeMillis()
        if (currentTime - lastChannelSwitchTime < channelSwitchDelay) return
        lastChannelSwitchTime = currentTime

        val todosCanais = AppStorage.canais ?: emptyList()
        if (todosCanais.size <= 1) { Toast.makeText(this, "Não há mais canais", Toast.LENGTH_SHORT).show(); return }

        val canalAtual = getCurrentPlayingChannel()
        val currentIndex = todosCanais.indexOfFirst { it.streamId == canalAtual?.streamId }
        val nextIndex = if (currentIndex == -1 || currentIndex == todosCanais.size - 1) 0 else currentIndex + 1

        val proximoCanal = todosCanais[nextIndex]
        reproduzirNovoCanal(proximoCanal)
        // The toast shows at once, before any PIN result for an adult channel.
        showChannelChangeToast("➡️ ${proximoCanal.name}")
    }

    /**
     * The index wraps backwards: with 3 channels, index 0 goes to 2, and an unknown current
     * channel (-1) also goes to the last one.
     */
    private fun switchToPreviousChannel() {
        if (!channelNavigationEnabled) return
        val currentTime = System.currentTimeMillis()
        if (currentTime - lastChannelSwitchTime < channelSwitchDelay) return
        lastChannelSwitchTime = currentTime

        val todosCanais = AppStorage.canais ?: emptyList()
        if (todosCanais.size <= 1) { Toast.makeText(this, "Não há mais canais", Toast.LENGTH_SHORT).show(); return }

        val canalAtual = getCurrentPlayingChannel()
        val currentIndex = todosCanais.indexOfFirst { it.streamId == canalAtual?.streamId }
        val prevIndex = if (currentIndex == -1 || currentIndex == 0) todosCanais.size - 1 else currentIndex - 1

        val canalAnterior = todosCanais[prevIndex]
        reproduzirNovoCanal(canalAnterior)
        showChannelChangeToast("⬅️ ${canalAnterior.name}")
    }

    /**
     * The position comes from the playing channel's own categoryId. Example with [Favoritos, A,
     * B]: a channel in A is at index 1, so the next is B. From B it wraps to Favoritos at index 0.
     * A size of 1 means only Favoritos is present.
     */
    private fun switchToNextCategory() {
        if (!categoryNavigationEnabled) return
        val currentTime = System.currentTimeMillis()
        if (currentTime - lastCategorySwitchTime < categorySwitchDelay) return
        lastCategorySwitchTime = currentTime

        val categoriasDisponiveis = getAvailableCategories()
        if (categoriasDisponiveis.size <= 1) { Toast.makeText(this, "Não há mais categorias", Toast.LENGTH_SHORT).show(); return }

        val canalAtual = getCurrentPlayingChannel()
        val currentCategoryId = canalAtual?.categoryId ?: ""
        val currentIndex = categoriasDisponiveis.indexOfFirst { it.categoryId == currentCategoryId }
        val nextIndex = if (currentIndex == -1 || currentIndex == categoriasDisponiveis.size - 1) 0 else currentIndex + 1

        val proximaCategoria = categoriasDisponiveis[nextIndex]
        playFirstChannelFromCategory(proximaCategoria)
        showCategoryChangeToast("⬇️ ${proximaCategoria.categoryName}")
    }

    /**
     * Example with [Favoritos, A, B]: a channel in A goes back to Favoritos and plays its first
     * favourite. From Favoritos or an unknown category it wraps to B.
     */
    private fun switchToPreviousCategory() {
        if (!categoryNavigationEnabled) return
        val currentTime = System.currentTimeMillis()
        if (currentTime - lastCategorySwitchTime < categorySwitchDelay) return
        lastCategorySwitchTime = currentTime

        val categoriasDisponiveis = getAvailableCategories()
        if (categoriasDisponiveis.size <= 1) { Toast.makeText(this, "Não há mais categorias", Toast.LENGTH_SHORT).show(); return }

        val canalAtual = getCurrentPlayingChannel()
        val currentCategoryId = canalAtual?.categoryId ?: ""
        val currentIndex = categoriasDisponiveis.indexOfFirst { it.categoryId == currentCategoryId }
        val prevIndex = if (currentIndex == -1 || currentIndex == 0) categoriasDisponiveis.size - 1 else currentIndex - 1

        val categoriaAnterior = categoriasDisponiveis[prevIndex]
        playFirstChannelFromCategory(categoriaAnterior)
        showCategoryChangeToast("⬆️ ${categoriaAnterior.categoryName}")
    }

    /**
     * Unlike the menu list, this drops categories with no channel in AppStorage.canais. Favoritos
     * is kept even when no favourites exist, so choosing it can lead to the "no channel" toast.
     */
    private fun getAvailableCategories(): List<Categorizable> {
        val todosCanais = AppStorage.canais ?: emptyList()
        val todasCategorias = AppStorage.categorias?.toList() ?: emptyList()

        // ✅ ADICIONAR CATEGORIA FAVORITOS SEMPRE
        val categoriasDisponiveis = mutableListOf<Categorizable>(
            object : Categorizable {
                override val categoryId: String = FAVORITOS_ID
                override val categoryName: String = FAVORITOS_NOME
            }
        )

        // Only categories that contain at least one channel are kept
        for (categoria in todasCategorias) {
            try {
                val categorizable = categoria as? Categorizable
                if (categorizable != null) {
                    if (todosCanais.any { it.categoryId == categorizable.categoryId }) {
                        categoriasDisponiveis.add(categorizable)
                    }
                    continue
                }

                // Fallback: read the fields by reflection
                val idField = categoria.javaClass.getDeclaredField("categoryId")
                idField.isAccessible = true
                val nameField = categoria.javaClass.getDeclaredField("categoryName")
                nameField.isAccessible = true
                val idCategoria = idField.get(categoria)?.toString() ?: ""
                val nomeCategoria = nameField.get(categoria)?.toString() ?: ""

                if (todosCanais.any { it.categoryId == idCategoria }) {
                    categoriasDisponiveis.add(
                        object : Categorizable {
                            override val categoryId: String = idCategoria
                            override val categoryName: String = nomeCategoria
                        }
                    )
                }
            } catch (e: Exception) {
                // categoria ilegível é ignorada
            }
        }

        return categoriasDisponiveis
    }

    /**
     * Plays the first match in AppStorage.canais order. For favourites that is list order, not the
     * order favourites were added.
     */
    private fun playFirstChannelFromCategory(category: Categorizable) {
        val todosCanais = AppStorage.canais ?: emptyList()
        val canaisDaCategoria = if (category.categoryId == FAVORITOS_ID) {
            val favoritosIds = FavoritesManager.getFavoriteLiveIds(this)
            todosCanais.filter { favoritosIds.contains(it.streamId.toString()) }
        } else {
            todosCanais.filter { it.categoryId == category.categoryId }
        }

        if (canaisDaCategoria.isNotEmpty()) {
            val primeiroCanal = canaisDaCategoria.first()
            reproduzirNovoCanal(primeiroCanal)
        } else {
            Toast.makeText(this, "Nenhum canal nesta categoria", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Refreshes the text, shows the overlay and restarts the hide timer. Repeated calls keep it
     * visible for 5 s after the latest call, and each call also reschedules the single delayed
     * refresh.
     */
    private fun showEpgOverlayTemporarily() {
        updateEpgInfo()
        epgOverlay.visibility = View.VISIBLE
        epgHandler.removeCallbacks(epgHideRunnable)
        epgHandler.postDelayed(epgHideRunnable, EPG_DISPLAY_TIME)
        startEpgAutoUpdate()
    }

    private fun toggleEpgOverlay() {
        if (epgOverlay.visibility == View.VISIBLE) hideEpgOverlay()
        else showEpgOverlayTemporarily()
    }

    /**
     * Cancels both the pending hide and the pending refresh, so neither fires after a manual hide.
     */
    private fun hideEpgOverlay() {
        epgOverlay.visibility = View.GONE
        epgHandler.removeCallbacks(epgHideRunnable)
        stopEpgAutoUpdate()
    }

    private fun updateEpgInfo() {
        // Returns early, keeping the previous text, when currentStreamId is null or no channel in
        // AppStorage.canais matches it.
        val canalAtual = getCurrentPlayingChannel() ?: return

        txtChannelName.text = canalAtual.name
        // The placeholder is used both while the logo loads and when the load fails.
        Glide.with(this)
            .load(canalAtual.streamIcon)
            .placeholder(R.drawable.logo_placeholder)
            .error(R.drawable.logo_placeholder)
            .into(imgChannelLogo)

        // The callback only writes text, progress and visibility. It does not change whether the
        // overlay is shown. A missing current programme resets every field to the "not available"
        // state.
        EpgManager.getEpgInfoForChannel(this, canalAtual) { epgInfo ->
            if (epgInfo?.programaAtual != null) {
                val programa = epgInfo.programaAtual
                val titulo = EpgManager.decodeEpgText(programa.title)
                val horaInicio = EpgManager.formatarHorario(programa.startTimestamp)

                txtEpgNow.text = "Agora ($horaInicio): $titulo"
                txtEpgNow.visibility = View.VISIBLE
                epgProgressBar.progress = epgInfo.progresso
                txtTimeRemaining.text = "Termina em: ${epgInfo.tempoRestante}"

                if (epgInfo.proximoPrograma != null) {
                    val proximoPrograma = epgInfo.proximoPrograma
                    val proximoTitulo = EpgManager.decodeEpgText(proximoPrograma.title)
                    val proximaHora = EpgManager.formatarHorario(proximoPrograma.startTimestamp)
                    txtEpgNext.text = "A seguir ($proximaHora): $proximoTitulo"
                    txtEpgNext.visibility = View.VISIBLE
                } else {
                    txtEpgNext.visibility = View.GONE
                }
            } else {
                txtEpgNow.text = "Programação não disponível"
                txtEpgNow.visibility = View.VISIBLE
                txtEpgNext.visibility = View.GONE
                epgProgressBar.progress = 0
                txtTimeRemaining.text = ""
            }
        }
    }

    /**
     * Removing first keeps repeated shows from stacking refreshes. updateEpgInfo does not post
     * itself again, so each show leads to one refresh 30 s later.
     */
    private fun startEpgAutoUpdate() {
        epgUpdateHandler.removeCallbacks(epgUpdateRunnable)
        epgUpdateHandler.postDelayed(epgUpdateRunnable, EPG_UPDATE_INTERVAL)
    }

    private fun stopEpgAutoUpdate() {
        epgUpdateHandler.removeCallbacks(epgUpdateRunnable)
    }

    private fun showChannelChangeToast(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    private fun showCategoryChangeToast(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    private fun hideSystemUi() {
        // API 30 and later hide the bars through insetsController, and a swipe shows them only for
        // a moment. Older versions use the immersive-sticky flags. onResume calls this again
        // because the bars can come back while the activity is away.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            window.insetsController?.apply {
                hide(WindowInsets.Type.statusBars() or WindowInsets.Type.navigationBars())
                systemBarsBehavior = WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
            }
        } else {
            @Suppress("DEPRECATION")
            window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN)
        }
    }

    override fun onResume() {
        super.onResume()
        hideSystemUi()
        // Resumes playback on every return to the foreground, and also right after onCreate.
        playerManager.play()
    }

    override fun onPause() {
        super.onPause()
        // Pauses playback and the EPG refresh whenever the activity leaves the foreground. onStop
        // repeats both calls.
        playerManager.pause()
        stopEpgAutoUpdate()
    }

    override fun onStop() {
        super.onStop()
        playerManager.pause()
        stopEpgAutoUpdate()
    }

    private fun getCurrentPlayingChannel(): LiveStream? {
        // Matches by comparing each streamId as a string with currentStreamId. Returns null when
        // no loaded channel has that id.
        val currentStreamId = playerManager.currentStreamId ?: return null
        return (AppStorage.canais ?: emptyList()).find { it.streamId.toString() == currentStreamId }
    }

    override fun finish() {
        Log.d("PlayerActivity", "🔙 FINISH - REPASSANDO CANAL ATUAL")
        // Falls back to a channel rebuilt from the launch extras, with the same validity rule as
        // setupFromIntent. It is null when the activity was started from URLs only.
        val canalParaRepassar = getCurrentPlayingChannel() ?: run {
            val streamId = intent.getIntExtra("EXTRA_STREAM_ID", -1)
            val streamName = intent.getStringExtra("EXTRA_STREAM_NAME")
            val streamIcon = intent.getStringExtra("EXTRA_STREAM_ICON")
            val categoryId = intent.getStringExtra("EXTRA_CATEGORY_ID")
            val epgChannelId = intent.getStringExtra("EXTRA_EPG_CHANNEL_ID")

            if (streamId != -1 && !streamName.isNullOrBlank()) {
                LiveStream(streamId, streamName, streamIcon ?: "", categoryId ?: "", epgChannelId)
            } else null
        }

        val resultIntent = Intent()
        // Always 0 for live playback, whether or not a channel is returned.
        resultIntent.putExtra(EXTRA_RETURN_POSITION, 0L)
        canalParaRepassar?.let {
            resultIntent.putExtra("RETURN_STREAM_ID", it.streamId)
            resultIntent.putExtra("RETURN_STREAM_NAME", it.name)
            resultIntent.putExtra("RETURN_STREAM_ICON", it.streamIcon)
            resultIntent.putExtra("RETURN_CATEGORY_ID", it.categoryId)
            // A null epgChannelId is sent as "".
            resultIntent.putExtra("RETURN_EPG_CHANNEL_ID", it.epgChannelId ?: "")
            Log.d("PlayerActivity", "🔄 REPASSANDO CANAL: ${it.name}")
        } ?: Log.w("PlayerActivity", "⚠️ NENHUM CANAL PARA REPASSAR")

        // The player is released before super.finish, so the caller gets its result after playback
        // has stopped.
        playerManager.release()
        stopEpgAutoUpdate()
        setResult(RESULT_OK, resultIntent)
        super.finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the keep-awake flag set in onCreate and releases the player again, which also
        // covers a destroy that did not go through finish.
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        playerManager.release()
        stopEpgAutoUpdate()
        Log.d("PlayerActivity", "🔴 PLAYERACTIVITY DESTRUÍDA - PLAYER LIBERADO")
    }
}
