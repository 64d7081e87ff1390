package com.renbelio.turboplus.fragments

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
import com.renbelio.turboplus.utils.FavoritesManager
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.StubServer

@RunWith(RobolectricTestRunner::class)
class SeriesTest {
    private lateinit var server: StubServer

    @Before
    fun start() {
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
        val detail = waitFor { (fm.findFragmentById(R.id.fragment_container) as? SeriesDetalheFragment)?.view }
        val episodes = waitFor { detail.findViewById<RecyclerView>(R.id.rvEpisodios).takeIf { it.adapter != null } }
        assertEquals("Cidade Dividida", text(detail, R.id.txtSerieName))
        assertEquals(listOf("8.1", "2015"), listOf(text(detail, R.id.chipRating), text(detail, R.id.chipYear)))
        assertEquals(listOf("Temp. 1", "Temp. 2"), texts(detail.findViewById(R.id.rvTemporadas), R.id.txtTemporada))
        assertEquals(listOf("E1: Piloto", "E2: O Acordo", "E3: Traição"), texts(episodes, R.id.txtEpisodioTitle))

        detail.findViewById<View>(R.id.btnFavorite).performClick()
        assertEquals("Remover dos Favoritos", text(detail, R.id.btnFavorite))
        assertTrue(FavoritesManager.isFavoriteSeries(main, "301"))

        item(episodes, 1)!!.performClick()
        val intent = TestApp.nextStarted()!!
        assertEquals(30112, intent.getIntExtra("extra_ep_id", 0))
        assertArrayEquals(intArrayOf(30112, 30113), intent.getIntArrayExtra("extra_queue_ids"))
        val player = TestApp.launch(intent).findViewById<PlayerView>(R.id.playerViewSeries).player!!
        // The episode plays, and when it ends the next one of the queue does.
        assertTrue(TestApp.runUntil(60000) { "/series/ana/ana123/30113.mkv" in server.requested() })
        assertTrue("/series/ana/ana123/30112.mkv" in server.requested())
        assertEquals("/series/ana/ana123/30113.mkv", player.currentMediaItem!!.localConfiguration!!.uri.path)
    }
}
