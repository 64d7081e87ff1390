package com.renbelio.turboplus.fragments

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonParser
import com.renbelio.turboplus.ContentViews.item
import com.renbelio.turboplus.ContentViews.openMain
import com.renbelio.turboplus.ContentViews.rowsOf
import com.renbelio.turboplus.ContentViews.text
import com.renbelio.turboplus.ContentViews.texts
import com.renbelio.turboplus.R
import com.renbelio.turboplus.TestApp
import com.renbelio.turboplus.utils.FavoritesManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import stubs.StubServer

@RunWith(RobolectricTestRunner::class)
class KidsTest {
    private var server: StubServer? = null

    @After
    fun stop() { server?.stop() }

    @Test
    fun kidsScreensShowOnlyTheCategoriesOfTheirKeywordsAndPlayFromTheModal() {
        // This lambda edits the stub's JSON before it is served. The added category and movie must
        // stay out of the main screen's rows but appear in the full kids screen's category list.
        server = TestApp.startServer { data ->
            data.getAsJsonArray("vod_categories").add(JsonParser.parseString("""["15", "Aventura Radical"]"""))
            data.getAsJsonArray("movies").add(JsonParser.parseString("""{"id": 207, "name": "Trilha Perigosa",
                "cat": "15", "ext": "mp4", "added_days": 3, "rating": "6.0", "genre": "Aventura",
                "releasedate": "2022-01-01", "duration": "01:30:00", "plot": "Uma trilha."}"""))
        }
        TestApp.loginWithVodLists(server!!)
        // Missão Final (Ação) is no kids' film: the favorites row keeps only O Pequeno Dragão
        listOf(201, 204).forEach { FavoritesManager.addFavoriteMovie(RuntimeEnvironment.getApplication(), it) }
        val main = openMain(R.id.btnKids)
        val rows = rowsOf<KidsFragment>(main)
        // The favourites row comes first and the categories follow it; "Aventura Radical" is
        // expected absent here.
        assertEquals(listOf("⭐ Favoritos Kids", "Infantil", "Desenhos Animados"), texts(rows, R.id.txtCategoriaNome))
        assertEquals(1, item(rows, 0)!!.findViewById<RecyclerView>(R.id.rvFilmesCategoria).adapter!!.itemCount)

        item(item(rows, 0)!!.findViewById(R.id.rvFilmesCategoria), 0)!!.performClick() // O Pequeno Dragão; no PIN for kids
        val modal = ShadowDialog.getLatestDialog()
        // The modal fills its fields asynchronously. Waiting for the duration to leave its loading
        // text ensures the synopsis has arrived before it is read.
        TestApp.runUntil { text(modal.window!!.decorView, R.id.txtDuracao) != "Carregando..." }
        assertEquals("Um dragão filhote aprende a voar com seus amigos.", text(modal.window!!.decorView, R.id.txtSinopse))
        modal.findViewById<View>(R.id.btnReproduzir).performClick()
        // Playing starts an activity that carries the movie id in "extra_vod_id"; the default of 0
        // would mean the extra was never set.
        assertEquals(204, TestApp.nextStarted()!!.getIntExtra("extra_vod_id", 0))

        // KidsActivity's own list also takes "aventura".
        item(rows, 0)!!.findViewById<View>(R.id.txtVerTodos).performClick()
        val screen = TestApp.launch(TestApp.nextStarted()!!)
        val grid = screen.findViewById<RecyclerView>(R.id.rvKids)
        // The grid is filled asynchronously, so the test waits for items before reading titles.
        TestApp.runUntil { (grid.adapter?.itemCount ?: 0) > 0 }
        assertEquals(listOf("Infantil", "Desenhos Animados", "Aventura Radical"),
            texts(screen.findViewById(R.id.rvCategorias), R.id.txtCategoria))
        // Three categories are listed, yet the grid holds a single title.
        assertEquals(listOf("O Pequeno Dragão"), texts(grid, R.id.txtVodStreamName))
    }
}
