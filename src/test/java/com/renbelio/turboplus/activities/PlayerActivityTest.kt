/*
 * Plays a live channel in PlayerActivity against the stub panel. It checks the order of stream
 * URLs, the EPG overlay, media and D-pad keys, the channel-list overlay, zapping between channels
 * and categories, the adult-channel PIN, and the result handed back on exit. openChannel logs in
 * with the lists and launches MainActivity first, then opens channel 101 with the extras the
 * channel list passes. Playback is observed through PlayerHolder, and live() reads the paths the
 * stub server received.
 */
package com.renbelio.turboplus.activities

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.renbelio.turboplus.R
import com.renbelio.turboplus.TestApp
import com.renbelio.turboplus.network.RetrofitClient
import com.renbelio.turboplus.player.PlayerHolder
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import stubs.StubServer
import java.time.Duration
import java.util.Base64

@RunWith(RobolectricTestRunner::class)
class PlayerActivityTest {
    private lateinit var server: StubServer

    @After
    fun stop() { server.stop() }

    /**
     * Keeps request paths under /live/ except .mp3 ones, and drops duplicates while keeping
     * first-seen order, so the list shows which stream URLs were tried and in what order.
     */
    private fun live() = server.requested().filter { it.startsWith("/live/") && !it.endsWith(".mp3") }.distinct()
    /**
     * Sends only a key-down, then advances the main looper by 100 ms so the work posted by the key
     * runs before the next assertion.
     */
    private fun Activity.key(code: Int) {
        dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, code))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
    }
    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** Logged in with the lists loaded the way MainActivity loads them, then the channel as CanaisFragment opens it. */
    private fun openChannel(edit: (com.google.gson.JsonObject) -> Unit = {}): Activity {
        server = TestApp.startServer(edit)
        TestApp.loginWithLists(server)
        TestApp.launch<MainActivity>()
        return TestApp.launch(Intent(RuntimeEnvironment.getApplication(), PlayerActivity::class.java)
            .putExtra("EXTRA_STREAM_ID", 101).putExtra("EXTRA_STREAM_NAME", "Jornal 24h").putExtra("EXTRA_STREAM_ICON", "")
            .putExtra("EXTRA_CATEGORY_ID", "1").putExtra("EXTRA_EPG_CHANNEL_ID", "jornal24.br"))
    }

    @Test
    fun playsTheChannelWithEpgMediaKeysOverlayZappingAndReturnsIt() {
        // A saved format_101 of ts makes the player try the .ts URL first for channel 101.
        RuntimeEnvironment.getApplication().getSharedPreferences("player_cache", 0).edit().putString("format_101", "ts").commit()
        val player = openChannel()
        assertTrue(TestApp.runUntil { PlayerHolder.isPlayingSameStream("101") })
        assertEquals("/live/ana/ana123/101.ts", live().first())   // the format that played last comes first

        // The expected titles come from the same API call. They are Base64-encoded, so they are
        // decoded before being compared with the overlay.
        val epg = runBlocking { RetrofitClient.api.getShortEpg("ana", "ana123", 101).body()!!.epgListings!! }
        val titles = epg.map { String(Base64.getDecoder().decode(it.title)) }
        assertTrue(TestApp.runUntil { player.text(R.id.txt_epg_now).endsWith(titles[0]) })
        assertEquals(View.VISIBLE, player.findViewById<View>(R.id.epg_overlay).visibility)
        assertEquals("Jornal 24h", player.text(R.id.txt_channel_name))
        assertTrue(player.text(R.id.txt_epg_now).matches(Regex("Agora \\(\\d\\d:\\d\\d\\): ${titles[0]}")))
        assertTrue(player.text(R.id.txt_epg_next).matches(Regex("A seguir \\(\\d\\d:\\d\\d\\): ${titles[1]}")))
        assertTrue(player.text(R.id.txt_time_remaining).matches(Regex("Termina em: (\\d+h \\d+m|\\d+m|\\d+s)")))
        val now = System.currentTimeMillis() / 1000
        // Expected progress in percent. For example, start 1000, stop 2000 and now 1250 give
        // 250*100/1000 = 25. A difference of 1 is allowed because time passes between drawing the
        // bar and this reading.
        val expected = (now - epg[0].startTimestamp) * 100 / (epg[0].stopTimestamp - epg[0].startTimestamp)
        assertTrue(Math.abs(player.findViewById<ProgressBar>(R.id.epg_progress_bar).progress - expected) <= 1)

        player.key(KeyEvent.KEYCODE_MEDIA_PAUSE)
        // Pause must make isPlayingSameStream stop reporting true, and play must set playWhenReady
        // again.
        assertFalse(PlayerHolder.isPlayingSameStream("101"))
        player.key(KeyEvent.KEYCODE_MEDIA_PLAY)
        assertTrue(PlayerHolder.player!!.playWhenReady)

        // Center opens the channel-list overlay, whose first category row is Favoritos. Back
        // closes it without leaving the player.
        player.key(KeyEvent.KEYCODE_DPAD_CENTER)
        val overlay = player.findViewById<View>(R.id.channel_list_overlay)
        assertEquals(View.VISIBLE, overlay.visibility)
        assertEquals("Favoritos", player.findViewById<RecyclerView>(R.id.recycler_categorias_player)
            .getChildAt(0).findViewById<TextView>(R.id.txtCategoria).text.toString())
        player.key(KeyEvent.KEYCODE_BACK)
        assertEquals(View.GONE, overlay.visibility)

        // Right moves to the next channel and down to the next category. Each move is announced
        // with a toast before the new stream plays.
        player.key(KeyEvent.KEYCODE_DPAD_RIGHT)
        assertEquals("➡️ Notícias Brasil", ShadowToast.getTextOfLatestToast())
        assertTrue(TestApp.runUntil { PlayerHolder.isPlayingSameStream("102") })
        player.key(KeyEvent.KEYCODE_DPAD_DOWN)
        assertEquals("⬇️ Esportes", ShadowToast.getTextOfLatestToast())
        assertTrue(TestApp.runUntil { PlayerHolder.isPlayingSameStream("103") })
        // Keeping one path per channel name shows that 101 played as ts from the saved format,
        // while 102 and 103 used m3u8.
        assertEquals(listOf("101.ts", "102.m3u8", "103.m3u8").map { "/live/ana/ana123/$it" }, live().distinctBy { it.substringBefore('.') })

        // Back with no overlay open finishes the player with RESULT_OK and returns the channel
        // that was playing last.
        player.key(KeyEvent.KEYCODE_BACK)
        assertTrue(player.isFinishing)
        val result = shadowOf(player).resultIntent
        assertEquals(Activity.RESULT_OK, shadowOf(player).resultCode)
        assertEquals(103, result.getIntExtra("RETURN_STREAM_ID", 0))
        assertEquals("Esporte Total", result.getStringExtra("RETURN_STREAM_NAME"))
    }

    @Test
    fun wrongPinForAnAdultChannelKeepsThePlayingOne() {
        val player = openChannel()
        assertTrue(TestApp.runUntil { PlayerHolder.isPlayingSameStream("101") })
        player.key(KeyEvent.KEYCODE_DPAD_LEFT)            // from the first channel it wraps to the last: the adult one
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        (shadowOf(dialog).view as EditText).setText("9999")
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("PIN incorreto", ShadowToast.getTextOfLatestToast())
        // After a wrong PIN the first channel keeps playing and channel 108 is never requested.
        assertTrue(TestApp.runUntil { PlayerHolder.isPlayingSameStream("101") })
        assertFalse(live().any { "/108" in it })
    }

    @Test
    fun withOneChannelThereIsNoOtherToZapTo() {
        // The edit trims the panel's channel array down to its first element before it is served.
        val player = openChannel { data -> data.getAsJsonArray("channels").let { while (it.size() > 1) it.remove(1) } }
        player.key(KeyEvent.KEYCODE_DPAD_RIGHT)
        assertEquals("Não há mais canais", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun givenUrlsAreTriedInOrderAndMissingExtrasClose() {
        server = TestApp.startServer()
        TestApp.loginWithLists(server)
        val live = server.baseUrl() + "live/ana/ana123/"
        TestApp.launch(Intent(RuntimeEnvironment.getApplication(), PlayerActivity::class.java)
            .putExtra(PlayerActivity.EXTRA_PRIMARY_URL, live + "999.ts")
            .putStringArrayListExtra(PlayerActivity.EXTRA_FALLBACK_URLS, arrayListOf(live + "101.mp4")))
        // Playback from given URLs carries no stream id and is tracked as -1.
        assertTrue(TestApp.runUntil { PlayerHolder.isPlayingSameStream("-1") })
        // The primary URL is requested first. The fallback follows it and is the one that plays.
        assertEquals(listOf("/live/ana/ana123/999.ts", "/live/ana/ana123/101.mp4"), live())

        // An intent with neither a stream id nor URLs makes the activity show a toast and finish.
        val empty = TestApp.launch(Intent(RuntimeEnvironment.getApplication(), PlayerActivity::class.java))
        assertEquals("Dados do canal não encontrados", ShadowToast.getTextOfLatestToast())
        assertTrue(empty.isFinishing)
    }
}
