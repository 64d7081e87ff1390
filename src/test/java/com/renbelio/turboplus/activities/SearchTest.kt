/*
 * Checks the search screen reached from the home screen's search button. Results for a typed query
 * are grouped under movie and series headers with counts, and tapping a result opens that movie or
 * series. The screen also shows its prompt, no-result and cleared states. The test ends by typing
 * before the cached lists load, to check that the load runs the pending search again.
 */
package com.renbelio.turboplus.activities

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.renbelio.turboplus.ContentViews.item
import com.renbelio.turboplus.ContentViews.openMain
import com.renbelio.turboplus.R
import com.renbelio.turboplus.TestApp
import com.renbelio.turboplus.models.Series
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.StubServer

@RunWith(RobolectricTestRunner::class)
class SearchTest {
    private var server: StubServer? = null

    @After
    fun stop() { server?.stop() }

    @Test
    fun searchFindsMoviesAndSeriesByNameUnderHeadersAndShowsItsEmptyStates() {
        server = TestApp.startServer()
        TestApp.loginWithVodLists(server!!)
        openMain(R.id.btnSearch)
        val intent = TestApp.nextStarted()!!
        val search = TestApp.launch(intent)
        val input = search.findViewById<EditText>(R.id.inputSearch)
        val count = search.findViewById<TextView>(R.id.tvResultsCount)
        val results = search.findViewById<RecyclerView>(R.id.rvSearchResult)
        val empty = search.findViewById<View>(R.id.emptyState)
        // Results appear after a debounce, so each state is awaited by polling the count label.
        fun shows(text: String) = TestApp.runUntil { count.text.toString() == text }

        assertTrue(shows("Digite para buscar"))
        input.setText("UR")
        // UR matches Noturna, Aventura and Turma, so matching ignores case: two movies and one
        // series.
        assertTrue(shows("2 filmes • 1 série"))
        // Each row is a header, a movie or a series, so the first of the three text views found
        // gives that row's label.
        val labels = (0 until results.adapter!!.itemCount).map { pos ->
            val v = item(results, pos)!!
            (v.findViewById<TextView>(R.id.tvHeader) ?: v.findViewById(R.id.txtVodStreamName) ?: v.findViewById(R.id.tvTitle)).text
        }
        assertEquals(listOf("Filmes (2)", "Perseguição Noturna", "Aventura na Floresta", "Séries (1)", "Turma do Quintal"), labels.map { it.toString() })

        item(results, 1)!!.performClick()
        // Row 1 is the first movie, and tapping it starts its detail screen with vod id 202. Row 4
        // is the series, passed as a Serializable Series.
        assertEquals(202, TestApp.nextStarted()!!.getIntExtra("extra_vod_id", 0))
        item(results, 4)!!.performClick()
        assertEquals("Turma do Quintal", (TestApp.nextStarted()!!.getSerializableExtra("serie") as Series).name)

        input.setText("xyz")
        assertTrue(shows("Nenhum resultado"))
        // When nothing matches, the list is hidden and the empty state is shown.
        assertEquals(listOf(View.GONE, View.VISIBLE), listOf(results.visibility, empty.visibility))

        search.findViewById<View>(R.id.btnClear).performClick()
        // A condition that never holds makes runUntil simply wait a second, so the debounce and
        // the clear settle.
        TestApp.runUntil(1000) { false }
        assertEquals("", input.text.toString())
        assertEquals("Digite para buscar", count.text.toString())
        assertEquals(listOf(View.GONE, View.GONE), listOf(results.visibility, empty.visibility))

        search.findViewById<View>(R.id.btnBack).performClick()
        assertTrue(search.isFinishing)

        // Typed before the cache has loaded: the debounced search finds nothing yet, the load searches it again
        val early = TestApp.launch(intent)
        early.findViewById<EditText>(R.id.inputSearch).setText("UR")
        // Sleeping past the debounce lets the search run against empty lists before the load's own
        // search finds the matches.
        Thread.sleep(400)
        assertTrue(TestApp.runUntil { early.findViewById<TextView>(R.id.tvResultsCount).text.toString() == "2 filmes • 1 série" })
    }
}
