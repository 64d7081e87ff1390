/*
 * Drives the live-channel picker inside MainActivity: one RecyclerView shows categories, then the
 * channels of the chosen one, and clicks play a preview in the shared PlayerHolder player. The
 * helpers read row texts, scroll a position into view so its holder is bound, and list distinct
 * /live/ paths the stub received, which show which stream URLs were tried. The tests cover preview
 * with EPG, handing over to full screen and back, favourites by long press, the adult PIN and back
 * navigation, and trying each stored stream format until the channel is declared unavailable.
 */
package com.renbelio.turboplus.fragments

import android.app.Activity
import android.app.AlertDialog
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.media3.ui.PlayerView
import androidx.recyclerview.widget.RecyclerView
import com.renbelio.turboplus.R
import com.renbelio.turboplus.TestApp
import com.renbelio.turboplus.activities.MainActivity
import com.renbelio.turboplus.activities.PlayerActivity
import com.google.common.util.concurrent.MoreExecutors
import com.renbelio.turboplus.network.ApiService
import com.renbelio.turboplus.network.RetrofitClient
import com.renbelio.turboplus.player.PlayerHolder
import com.renbelio.turboplus.utils.FavoritesManager
import kotlinx.coroutines.runBlocking
import okhttp3.Dispatcher
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import stubs.StubServer
import java.time.Duration
import java.util.Base64

@RunWith(RobolectricTestRunner::class)
class CanaisFragmentTest {
    private lateinit var server: StubServer

    @After
    fun stop() { server.stop() }

    /**
     * Runs the main looper for 300 ms of simulated time so posted UI work and short delays
     * complete.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun Activity.list() = findViewById<RecyclerView>(R.id.recycler_canais)
    /**
     * A row is either a category or a channel, so whichever of the two text views exists gives its
     * label.
     */
    private fun Activity.rows() = list().let { rv -> (0 until rv.childCount).map { rv.getChildAt(it) }
        .map { (it.findViewById<TextView>(R.id.txtCategoria) ?: it.findViewById(R.id.txtNomeCanalItem)).text.toString() } }
    private fun Activity.row(pos: Int): View {
        // Only rows near the screen get holders, so it scrolls first and idles for layout before
        // asking for the holder.
        list().scrollToPosition(pos); idle()
        return list().findViewHolderForAdapterPosition(pos)!!.itemView
    }
    /**
     * distinct() makes a URL retried several times appear once, in the order first requested.
     */
    private fun live() = server.requested().filter { it.startsWith("/live/") }.distinct()

    private fun openMain(): MainActivity {
        val main = TestApp.launch<MainActivity>()
        idle()
        return main
    }

    @Test
    fun pickerChannelPreviewEpgFullscreenAndReturn() {
        server = TestApp.startServer()
        TestApp.loginWithLists(server)
        val main = openMain()
        // Favoritos always leads the categories, ahead of the server's own.
        assertEquals(listOf("Favoritos", "Notícias", "Esportes"), main.rows().take(3))
        main.row(1).performClick(); idle()
        assertEquals(listOf("Jornal 24h", "Notícias Brasil"), main.rows())
        assertEquals("Categoria: Notícias", main.findViewById<RecyclerView>(R.id.recycler_categorias)
            .getChildAt(0).findViewById<TextView>(R.id.txtCategoria).text.toString())

        // The first click on a channel plays it in the embedded preview rather than opening full
        // screen.
        main.row(0).performClick()
        assertTrue(TestApp.runUntil { PlayerHolder.isPlayingSameStream("101") })
        assertEquals("/live/ana/ana123/101.m3u8", live().first())
        // The format that played is remembered per stream id under format_<id>.
        assertEquals("m3u8", main.getSharedPreferences("player_cache", 0).getString("format_101", null))
        // The expected programme titles are taken from the same EPG call, decoded from Base64 as
        // the screen decodes them.
        val epg = runBlocking { RetrofitClient.api.getShortEpg("ana", "ana123", 101).body()!!.epgListings!! }
            .map { String(Base64.getDecoder().decode(it.title)) }
        TestApp.runUntil { main.text(R.id.txtEpgAgora).endsWith("): ${epg[0]}") }
        assertEquals("Jornal 24h", main.text(R.id.txtNomeCanal))
        assertTrue(main.text(R.id.txtEpgAgora), main.text(R.id.txtEpgAgora).matches(Regex("Agora \\(\\d\\d:\\d\\d\\): ${epg[0]}")))
        assertTrue(main.text(R.id.txtEpgProximo).matches(Regex("A seguir \\(\\d\\d:\\d\\d\\): ${epg[1]}")))

        // Second click on the playing channel: full screen; it zaps to the next channel and hands it back.
        main.row(0).performClick()
        val intent = TestApp.nextStarted()!!
        assertEquals(PlayerActivity::class.java.name, intent.component!!.className)
        // Full screen gets the playing stream's id in EXTRA_STREAM_ID.
        assertEquals(101, intent.getIntExtra("EXTRA_STREAM_ID", 0))
        val player = Robolectric.buildActivity(PlayerActivity::class.java, intent).setup().get()
        // Right on the D-pad zaps to the next channel before back returns the result.
        player.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT))
        player.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        assertTrue(player.isFinishing)
        // Delivers the player's result to main the way the framework would, so main switches to
        // the channel chosen in full screen.
        shadowOf(main).receiveResult(intent, Activity.RESULT_OK, shadowOf(player).resultIntent)
        assertTrue(TestApp.runUntil { PlayerHolder.isPlayingSameStream("102") })
        assertEquals("Notícias Brasil", main.text(R.id.txtNomeCanal))
        // Main reattaches the single shared player, not a new one.
        assertTrue(main.findViewById<PlayerView>(R.id.exoPlayerView).player === PlayerHolder.player)
    }

    @Test
    fun longPressTogglesFavouriteShownUnderFavoritos() {
        server = TestApp.startServer()
        TestApp.loginWithLists(server)
        val main = openMain()
        // Esportes holds two channels; the second is Arena Esportes.
        main.row(2).performClick(); idle()                       // Esportes
        main.row(1).performLongClick()
        assertEquals("Adicionado aos favoritos: Arena Esportes", ShadowToast.getTextOfLatestToast())
        // The category header at the top of the side list goes back to the category list.
        main.findViewById<RecyclerView>(R.id.recycler_categorias).getChildAt(0).performClick(); idle()
        main.row(0).performClick(); idle()                       // Favoritos
        assertEquals(listOf("Arena Esportes"), main.rows())
        main.row(0).performLongClick(); idle()
        assertEquals("Removido dos favoritos: Arena Esportes", ShadowToast.getTextOfLatestToast())
        // Removing the last favourite leaves no stored ids and an empty list under Favoritos.
        assertEquals(emptySet<String>(), FavoritesManager.getFavoriteLiveIds(main))
        assertEquals(0, main.list().adapter!!.itemCount)
    }

    @Test
    fun adultChannelNeedsThePinAndBackAsksBeforeLeaving() {
        server = TestApp.startServer()
        TestApp.loginWithLists(server)
        val main = openMain()
        main.row(5).performClick(); idle()                       // Adultos
        main.row(0).performClick()
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        (shadowOf(dialog).view as EditText).setText("1234")
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick(); idle()
        assertEquals("PIN incorreto. Acesso negado.", ShadowToast.getTextOfLatestToast())
        // A wrong PIN must not request any stream.
        assertEquals(emptyList<String>(), live())

        main.row(0).performClick()
        val again = ShadowAlertDialog.getLatestAlertDialog()
        (shadowOf(again).view as EditText).setText("0000")
        // This PIN is accepted and the adult channel, stream 108, starts in m3u8.
        again.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        assertTrue(TestApp.runUntil { live().isNotEmpty() })
        assertEquals("/live/ana/ana123/108.m3u8", live().first())

        // Back: the picker first goes back to the list, then the list asks before leaving.
        main.findViewById<RecyclerView>(R.id.recycler_categorias).getChildAt(0).performClick(); idle()
        // The first back from the channel list returns to it from the category header state; the
        // second asks before leaving.
        main.onBackPressedDispatcher.onBackPressed(); idle()
        assertEquals(listOf("Canal Adulto XXX"), main.rows())
        main.onBackPressedDispatcher.onBackPressed(); idle()
        val exit = ShadowAlertDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        assertTrue(exit.isShowing)
        assertEquals("Tem certeza que deseja sair do aplicativo?", exit.findViewById<TextView>(android.R.id.message)!!.text.toString())
    }

    @Test
    fun urlsFollowTheStoredDnsConfigAndEachIsTriedUntilUnavailable() {
        server = TestApp.startServer()
        TestApp.loginWithLists(server)
        // Config of dns3 as DnsChecker stores it; a wrong password makes every URL fail (403).
        TestApp.prefs().edit().putString("password", "errada").putString("DNS_STREAM_FORMAT", "ts")
            .putString("DNS_BACKUP_FORMATS", "m3u8,ts,mp4").putLong("DNS_CONNECTION_TIMEOUT", 300)
            .putLong("DNS_READ_TIMEOUT", 300).commit()
        // Opening main after the prefs are written makes it read this DNS config.
        val main = openMain()
        // A fast server's answer can come before the request suspends: here every answer does.
        RetrofitClient.api = Retrofit.Builder().baseUrl(server.baseUrl() + "dns1/").addConverterFactory(GsonConverterFactory.create())
            .client(RetrofitClient.okHttpClient.newBuilder().dispatcher(Dispatcher(MoreExecutors.newDirectExecutorService())).build())
            .build().create(ApiService::class.java)
        // Row 1 here is Notícias; its second channel is then clicked.
        main.row(1).performClick(); idle()
        main.row(1).performClick()                  // zapped away while its first URL loads
        main.row(0).performClick()
        // Every URL has to time out or fail in turn, so a long limit is allowed.
        assertTrue(TestApp.runUntil(60000) { ShadowToast.getTextOfLatestToast() == "Canal indisponível." })
        // The stored format ts comes first, then the backups, then the bare id with no extension.
        assertEquals(listOf("101.ts", "101.m3u8", "101.mp4", "101").map { "/live/ana/errada/$it" }, live().filter { "/101" in it })
        // The player is left on the last URL tried, the bare one over HTTPS on the stub's port.
        assertEquals("https://127.0.0.1:${server.port}/live/ana/errada/101",
            PlayerHolder.player!!.currentMediaItem!!.localConfiguration!!.uri.toString())
        // The EPG call fails for the same wrong password, and the screen says so.
        assertEquals("Falha ao buscar programação", main.text(R.id.txtEpgAgora))
    }
}
