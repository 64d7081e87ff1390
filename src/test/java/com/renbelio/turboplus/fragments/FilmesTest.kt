/*
 * Tests the movie views: rows per category in the main screen, the details modal loaded per movie,
 * playback in VodPlayerActivity, favourites, and the full grid with its recent-releases category.
 * start() lets a test strip fields from chosen movies in the stub's data through info_omit, to
 * check the fallbacks when details are missing. details() clicks a movie and waits until the
 * duration label leaves its loading text, which marks the details as loaded.
 */
package com.renbelio.turboplus.fragments

import android.app.Dialog
import android.view.View
import androidx.media3.ui.PlayerView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonArray
import com.renbelio.turboplus.ContentViews.item
import com.renbelio.turboplus.ContentViews.openMain
import com.renbelio.turboplus.ContentViews.rowsOf
import com.renbelio.turboplus.ContentViews.text
import com.renbelio.turboplus.ContentViews.texts
import com.renbelio.turboplus.R
import com.renbelio.turboplus.TestApp
import com.renbelio.turboplus.activities.FilmesActivity
import com.renbelio.turboplus.activities.VodPlayerActivity
import com.renbelio.turboplus.utils.FavoritesManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import stubs.StubServer

@RunWith(RobolectricTestRunner::class)
class FilmesTest {
    private lateinit var server: StubServer

    /**
     * Keys are movie ids and values are the info fields the stub should leave out for that movie.
     */
    private fun start(omit: Map<Int, List<String>> = emptyMap()) {
        server = TestApp.startServer { data ->
            data.getAsJsonArray("movies").map { it.asJsonObject }.forEach { m ->
                omit[m.get("id").asInt]?.let { fields -> m.add("info_omit", JsonArray().apply { fields.forEach(::add) }) }
            }
        }
        // Logs in with VOD lists available, which every test here needs before opening a movie
        // view.
        TestApp.loginWithVodLists(server)
    }

    @After
    fun stop() = server.stop()

    /** Opens the details modal of the movie at [pos] in [grid] and waits for its details. */
    private fun details(grid: RecyclerView, pos: Int): Dialog {
        item(grid, pos)!!.performClick()
        val dialog = ShadowDialog.getLatestDialog()
        // The modal opens at once with Carregando... and fills in when the details request
        // returns.
        TestApp.runUntil { text(dialog.window!!.decorView, R.id.txtDuracao) != "Carregando..." }
        return dialog
    }

    /**
     * The modal's views sit in its window's decor view, so lookups go through it.
     */
    private fun Dialog.text(id: Int) = text(window!!.decorView, id)

    @Test
    fun movieRowsOpenTheDetailsWhichPlayTheMovie() {
        start()
        val main = openMain(R.id.btnFilmes)
        val rows = rowsOf<FilmesFragment>(main)
        // Categories keep the server's order when there are no favourites yet.
        assertEquals(listOf("Ação", "Comédia", "Infantil", "Desenhos Animados", "Adultos"), texts(rows, R.id.txtCategoriaNome))

        // Each row holds its own horizontal list; this opens the first movie of the first row.
        val modal = details(item(rows, 0)!!.findViewById(R.id.rvFilmesCategoria), 0)
        assertEquals("Missão Final", modal.text(R.id.txtTituloPrincipal))
        assertEquals("Um agente aposentado volta para uma última missão.", modal.text(R.id.txtSinopse))
        assertEquals("Ação - 2023", modal.text(R.id.txtSubtitulo))
        // The duration is shown as hours, minutes and seconds.
        assertEquals("Duração: 01:52:00", modal.text(R.id.txtDuracao))
        modal.findViewById<View>(R.id.btnFavoritar).performClick()
        // Favourites are stored by stream id as a string.
        assertTrue(FavoritesManager.isFavoriteMovie(main, "201"))

        modal.findViewById<View>(R.id.btnReproduzir).performClick()
        // Playing closes the modal before starting the player screen.
        assertFalse(modal.isShowing)
        val intent = TestApp.nextStarted()!!
        assertEquals(VodPlayerActivity::class.java.name, intent.component!!.className)
        val player = TestApp.launch(intent).findViewById<PlayerView>(R.id.playerView).player!!
        // The movie URL is built from the username, password, stream id and the mp4 extension.
        assertEquals("/movie/ana/ana123/201.mp4", player.currentMediaItem!!.localConfiguration!!.uri.path)
        assertTrue(TestApp.runUntil { "/movie/ana/ana123/201.mp4" in server.requested() })
        // Released so the player started here does not stay running.
        player.release()

        // The favourite now heads the rows.
        main.findViewById<View>(R.id.btnFilmes).performClick()
        // Reopening the movies rebuilds the rows, and the wait covers that rebuild.
        TestApp.runUntil { texts(rowsOf<FilmesFragment>(main), R.id.txtCategoriaNome).first() == "⭐ Favoritos" }
        assertEquals("⭐ Favoritos", texts(rowsOf<FilmesFragment>(main), R.id.txtCategoriaNome).first())
    }

    @Test
    fun verTodosOpensTheGridAndItsRecentReleasesAreTheLast30DaysNewestFirst() {
        start()
        val main = openMain(R.id.btnFilmes)
        item(rowsOf<FilmesFragment>(main), 0)!!.findViewById<View>(R.id.txtVerTodos).performClick()
        val screen = TestApp.launch(TestApp.nextStarted()!!) as FilmesActivity
        val grid = screen.findViewById<RecyclerView>(R.id.rvFilmes)
        TestApp.runUntil { (grid.adapter?.itemCount ?: 0) > 0 }
        // The first server category is shown first.
        assertEquals(listOf("Missão Final", "Perseguição Noturna"), texts(grid, R.id.txtVodStreamName))

        item(screen.findViewById(R.id.rvCategorias), 1)!!.performClick() // "Recentes Lancados"
        // Added 1, 2, 5 and 10 days ago; those of 40 and 90 days are cut.
        assertEquals(listOf("O Pequeno Dragão", "Missão Final", "Casamento Atrapalhado", "Noite Quente XXX"),
            texts(grid, R.id.txtVodStreamName))
    }

    @Test
    fun detailsFallBackWhenTheServerLeavesFieldsOut() {
        // Movie 203 loses its plot and one duration field, 204 two duration fields and 205 all
        // three, each leaving the next fallback to be used.
        start(mapOf(203 to listOf("plot", "duration"), 204 to listOf("duration", "duration_secs"),
            205 to listOf("duration", "duration_secs", "episode_run_time")))
        val screen = TestApp.launch<FilmesActivity>()
        val categories = screen.findViewById<RecyclerView>(R.id.rvCategorias)
        val grid = screen.findViewById<RecyclerView>(R.id.rvFilmes)
        TestApp.runUntil { (grid.adapter?.itemCount ?: 0) > 0 }
        // Each category is opened in turn and its first movie's modal is read and then closed.
        val shown = (3..5).map { pos ->
            item(categories, pos)!!.performClick() // Comédia, Infantil, Desenhos Animados
            val modal = details(grid, 0)
            modal.findViewById<View>(R.id.btnFechar).performClick()
            // The close button dismisses the modal, and its texts can still be read afterwards.
            assertFalse(modal.isShowing)
            modal.text(R.id.txtSinopse) to modal.text(R.id.txtDuracao)
        }
        assertEquals(listOf(
            "Sinopse não disponível." to "Duração: 01:35:00", // from duration_secs
            "Um dragão filhote aprende a voar com seus amigos." to "Duração: 01:28:00", // from episode_run_time
            "Animais da floresta se unem para salvar sua casa." to "Duração não disponível"), shown)
    }
}
