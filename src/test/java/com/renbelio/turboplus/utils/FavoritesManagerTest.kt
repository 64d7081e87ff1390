/*
 * Checks that favourites keep series, movie and live ids in separate sets of strings. Ids may be
 * passed as Int or String interchangeably, and a removal only affects its own kind.
 */
package com.renbelio.turboplus.utils

import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FavoritesManagerTest {
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun favouritesAreKeptApartPerKindAndRemoved() {
        FavoritesManager.addFavoriteSeries(context, 301)
        FavoritesManager.addFavoriteMovie(context, "201")
        FavoritesManager.addFavoriteLive(context, 101)
        FavoritesManager.addFavoriteLive(context, 102)

        assertEquals(setOf("301"), FavoritesManager.getFavoriteSeriesIds(context))
        assertEquals(setOf("201"), FavoritesManager.getFavoriteMovieIds(context))
        assertEquals(setOf("101", "102"), FavoritesManager.getFavoriteLiveIds(context))
        // 301 is a series favourite, so it must not count as a movie.
        assertFalse(FavoritesManager.isFavoriteMovie(context, 301))

        // Live id 101 was added as an Int and is removed here as a String, so both forms name the
        // same entry.
        FavoritesManager.removeFavoriteLive(context, "101")
        FavoritesManager.removeFavoriteSeries(context, 301)
        assertEquals(setOf("102"), FavoritesManager.getFavoriteLiveIds(context))
        assertTrue(FavoritesManager.getFavoriteSeriesIds(context).isEmpty())
        // The movie added as "201" matches when asked as the Int 201, and the removals above left
        // it alone.
        assertTrue(FavoritesManager.isFavoriteMovie(context, 201))
    }
}
