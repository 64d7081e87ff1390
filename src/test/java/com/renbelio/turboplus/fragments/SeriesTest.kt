package com.renbelio.turboplus.fragments

import android.content.Intent
import android.view.View
import androidx.media3.ui.PlayerView
import androidx.recyclerview.widget.RecyclerView
import com.renbelio.turboplus.ContentViews.item
import com.renbelio.turboplus.ContentViews.openMain
import com.renbelio.turboplus.ContentViews.rowsOf
import com.renbelio.turboplus.ContentViews.text
import com.renbelio.turboplus.ContentViews.texts
import com.renbelio.turboplus.ContentViews.waitFor
import com.renbelio.turboplus.R
import com.renbelio.turboplus.TestApp
import com.renbelio.turboplus.activities.SeriesDetalheActivity
import com.renbelio.turboplus.models.Episode
import com.renbelio.turboplus.models.Series
import com.renbelio.turboplus.utils.FavoritesManager
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast
import stubs.StubServer

@RunWith(RobolectricTestRunner::class)
class SeriesTest {
    private lateinit var server: StubServer

    @Before
    fun start() {
        // Every test starts from a fresh stub with a logged-in account; @After stops the stub.
        server = TestApp.startServer()
        TestApp.loginWithVodLists(server)
    }

    @After
    fun stop() = server.stop()

    @Test
    fun seriesRowOpensDetailsAndAnEpisodePlaysTheRestOfItsSeason() {
        val main = openMain(R.id.btnSeries)
        val fm = main.supportFragmentManager
        val rows = rowsOf<SeriesFragment>(main)
        assertEquals(listOf("Drama", "Desenhos Kids"), texts(rows, R.id.txtCategoriaNome))

        item(item(rows, 0)!!.findViewById(R.id.rvFilmesCategoria), 0)!!.performClick() // Cidade Dividida
        // Clicking a card puts SeriesDetalheFragment into the main screen's fragment_container.
        // waitFor polls until the lambda returns non-null and then returns that value.
        val detail = waitFor { (fm.findFragmentById(R.id.fragment_container) as? SeriesDetalheFragment)?.view }
        // The episode list is only set up after the series info arrives; a non-null adapter is the
        // ready signal.
        val episodes = waitFor { detail.findViewById<RecyclerView>(R.id.rvEpisodios).takeIf { it.adapter != null } }
        assertEquals("Cidade Dividida", text(detail, R.id.txtSerieName))
        assertEquals(listOf("8.1", "2015"), listOf(text(detail, R.id.chipRating), text(detail, R.id.chipYear)))
        assertEquals(listOf("Temp. 1", "Temp. 2"), texts(detail.findViewById(R.id.rvTemporadas), R.id.txtTemporada))
        assertEquals(listOf("E1: Piloto", "E2: O Acordo", "E3: Traição"), texts(episodes, R.id.txtEpisodioTitle))

        detail.findViewById<View>(R.id.btnFavorite).performClick()
        assertEquals("Remover dos Favoritos", text(detail, R.id.btnFavorite))
        assertTrue(FavoritesManager.isFavoriteSeries(main, "301"))

        // Clicks the second episode. The queue is expected to start there and run to the season's
        // end, so the first episode is left out.
        item(episodes, 1)!!.performClick()
        val intent = TestApp.nextStarted()!!
        assertEquals(30112, intent.getIntExtra("extra_ep_id", 0))
        assertArrayEquals(intArrayOf(30112, 30113), intent.getIntArrayExtra("extra_queue_ids"))
        val player = TestApp.launch(intent).findViewById<PlayerView>(R.id.playerViewSeries).player!!
        // The episode plays, and when it ends the next one of the queue does.
        assertTrue(TestApp.runUntil(60000) { "/series/ana/ana123/30113.mkv" in server.requested() })
        assertTrue("/series/ana/ana123/30112.mkv" in server.requested())
        assertEquals("/series/ana/ana123/30113.mkv", player.currentMediaItem!!.localConfiguration!!.uri.path)
        // Releasing stops playback so it does not outlive the test.
        player.release()
    }

    @Test
    fun verTodosGridOpensTheDetailsScreen() {
        val main = openMain(R.id.btnSeries)
        item(rowsOf<SeriesFragment>(main), 0)!!.findViewById<View>(R.id.txtVerTodos).performClick()
        val screen = TestApp.launch(TestApp.nextStarted()!!)
        // The grid fills asynchronously. An item count above zero is the ready signal, and the
        // adapter is assumed to be set by then.
        val grid = waitFor { screen.findViewById<RecyclerView>(R.id.rvSeries).takeIf { it.adapter!!.itemCount > 0 } }
        assertEquals(listOf("Cidade Dividida", "Hospital Central"), texts(grid, R.id.txtSerieName))

        item(grid, 1)!!.performClick()
        // This activity hosts the detail fragment in fragment_container_series, not in the main
        // screen's container.
        val details = TestApp.launch(TestApp.nextStarted()!!) as SeriesDetalheActivity
        val detail = waitFor { details.supportFragmentManager.findFragmentById(R.id.fragment_container_series)?.view }
        val episodes = waitFor { detail.findViewById<RecyclerView>(R.id.rvEpisodios).takeIf { it.adapter != null } }
        assertEquals("Hospital Central", text(detail, R.id.txtSerieName))
        assertEquals(listOf("E1: Plantão", "E2: Emergência"), texts(episodes, R.id.txtEpisodioTitle))
    }

    @Test
    fun seasonsSortByNumberEpisodesByEpisodeAndTheQueueRunsFromTheClickedOneToTheSeasonEnd() {
        // A series the server does not know (404): only what the screen is handed shows.
        val serie = Series(999, "Teste", null, null, "4.2", null, "2020-05-01", "20", null)
        val details = TestApp.launch(Intent(RuntimeEnvironment.getApplication(), SeriesDetalheActivity::class.java)
            .putExtra("serie", serie)) as SeriesDetalheActivity
        val fragment = waitFor { details.supportFragmentManager.findFragmentById(R.id.fragment_container_series) as? SeriesDetalheFragment }
        // The info request fails, and the test waits for that failure's toast so the screen's own
        // load has finished before seasons are set by hand.
        TestApp.runUntil { ShadowToast.getTextOfLatestToast() != null }
        val detail = fragment.requireView()
        // The rating chip expects 8.4, twice the given "4.2". The year chip expects the first four
        // characters of "2020-05-01".
        assertEquals(listOf("8.4", "2020"), listOf(text(detail, R.id.chipRating), text(detail, R.id.chipYear)))

        fun ep(id: Int, n: Int) = Episode("$id", n, "Ep $n", "mkv", null)
        // Season keys arrive in the order 10, 2, 1, and season 1's episodes arrive as 3, 1, 2. A
        // numeric sort must give 1, 2, 10 rather than the string order 1, 10, 2.
        fragment.setupTemporadasRecyclerView(linkedMapOf("10" to listOf(ep(1001, 1)), "2" to listOf(ep(201, 1)),
            "1" to listOf(ep(103, 3), ep(101, 1), ep(102, 2))))
        assertEquals(listOf("Temp. 1", "Temp. 2", "Temp. 10"), texts(detail.findViewById(R.id.rvTemporadas), R.id.txtTemporada))
        val episodes = detail.findViewById<RecyclerView>(R.id.rvEpisodios)
        // After sorting, the episode list shows the first season with its episodes ordered by
        // number.
        assertEquals(listOf("E1: Ep 1", "E2: Ep 2", "E3: Ep 3"), texts(episodes, R.id.txtEpisodioTitle))

        item(episodes, 1)!!.performClick()
        val intent = TestApp.nextStarted()!!
        // Clicking E2 gives ids 102 and 103, from the clicked episode to the season's end, with
        // the titles in the same order.
        assertArrayEquals(intArrayOf(102, 103), intent.getIntArrayExtra("extra_queue_ids"))
        assertEquals(listOf("Ep 2", "Ep 3"), intent.getStringArrayListExtra("extra_queue_titles"))
    }
}
