/*
 * Tests the sports events screen reached through btnJogos against a stub server. jogos() starts
 * the server with an optional edit to its JSON, opens the main screen, clicks the button and idles
 * the main looper. The first test checks a row's fields, the kickoff time converted to the device
 * zone and the details dialog. The second test empties the event list to get the empty state. It
 * then points the sports URL property at an unserved path to get a 404 error, and checks that
 * tapping retries the request.
 */
package com.renbelio.turboplus.fragments

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.renbelio.turboplus.MainScreen
import com.renbelio.turboplus.R
import com.renbelio.turboplus.TestApp
import com.renbelio.turboplus.activities.MainActivity
import java.time.LocalDate
import java.time.ZoneId
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import stubs.StubServer

@RunWith(RobolectricTestRunner::class)
class NativeSportsFragmentTest {
    private lateinit var server: StubServer
    private lateinit var main: MainActivity

    @After
    fun stop() = server.stop()

    private fun jogos(edit: (JsonObject) -> Unit = {}) {
        server = TestApp.startServer(edit)
        main = MainScreen.open(server, "ana", 2208988800L)
        main.findViewById<View>(R.id.btnJogos).performClick()
        // Idling runs the work the click posted, so the fragment is in place before views are
        // looked up.
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun listsTheEventsAndShowsDetailsOnClick() {
        jogos()
        val list = main.findViewById<RecyclerView>(R.id.rvSportsEvents)
        assertTrue(TestApp.runUntil { list.childCount > 0 })
        val row = list.getChildAt(0)
        assertEquals("Flamengo", row.text(R.id.tvHomeTeam))
        assertEquals("Palmeiras", row.text(R.id.tvAwayTeam))
        assertEquals("Brasileirão Série A", row.text(R.id.tvLeague))
        assertEquals("Maracanã | Rio de Janeiro", row.text(R.id.tvVenue))
        // The expected label is 22:00 UTC on today's UTC date, moved to the JVM default zone and
        // formatted as HH:mm. In a UTC-3 zone, for example, it reads 19:00.
        val kickoff = LocalDate.now(ZoneOffset.UTC).atTime(22, 0).atZone(ZoneOffset.UTC).withZoneSameInstant(ZoneId.systemDefault())
        assertEquals(kickoff.format(DateTimeFormatter.ofPattern("HH:mm")), row.text(R.id.tvMatchTime))

        row.performClick()
        val details = shadowOf(ShadowAlertDialog.getLatestAlertDialog())
        assertEquals("Flamengo vs Palmeiras", details.title)
        assertTrue(details.message.contains("📍 Maracanã"))
    }

    @Test
    fun emptyAndErrorStatesRetryOnTap() {
        jogos { it.add("sports", JsonArray()) }
        // Declared var so the later wait can look the view up again after the second click.
        var state = main.findViewById<TextView>(R.id.tvEmptyState)
        assertTrue(TestApp.runUntil { state.visibility == View.VISIBLE && state.text == "Nenhum evento esportivo encontrado" })

        // Setting this property redirects the sports base URL to a path the stub does not serve,
        // which yields a 404. It is set before the click so the reload uses it.
        System.setProperty("turboplus.sports_url", server.baseUrl() + "missing/")
        main.findViewById<View>(R.id.btnJogos).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val error = "Erro: Erro na resposta da API: 404\nToque para tentar novamente."
        assertTrue(TestApp.runUntil { state = main.findViewById(R.id.tvEmptyState); state.text == error })
        state.performClick()
        // The count of two is the request from the button click plus the one from tapping the
        // error text. The error text must still show after the retry.
        assertTrue(TestApp.runUntil { server.requested().count { it.startsWith("/missing/api/sport.php") } == 2 && state.text == error })
    }
}
