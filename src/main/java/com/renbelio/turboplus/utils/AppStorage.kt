/*
 * Holds in-memory copies of loaded catalog data (live, VOD and series lists with their categories)
 * and a cache of favorite IDs for each content kind. refreshFavorites fills the favorite sets in
 * bulk from FavoritesManager. The add and remove helpers then patch one ID at a time, and the
 * isFavorite checks read the sets. Every lookup also accepts an Int, which is turned into its
 * decimal string first.
 */
package com.renbelio.turboplus.utils

import android.content.Context
import com.renbelio.turboplus.models.LiveCategory
import com.renbelio.turboplus.models.LiveStream
import com.renbelio.turboplus.models.Series
import com.renbelio.turboplus.models.SeriesCategory
import com.renbelio.turboplus.models.UserInfo
import com.renbelio.turboplus.models.VodCategory
import com.renbelio.turboplus.models.VodStream

object AppStorage {
    var userInfo: UserInfo? = null
    /**
     * These lists start empty and are plain vars, so a loader replaces them whole by assignment.
     */
    var categorias: List<LiveCategory> = emptyList()
    var canais: List<LiveStream> = emptyList()

    var vodCategories: List<VodCategory> = emptyList()
    var vodStreams: List<VodStream> = emptyList()

    var series: List<Series> = emptyList()
    var seriesCategories: List<SeriesCategory> = emptyList()

    // ✅ Cache de favoritos (carregado a partir do FavoritesManager)
    @Volatile var favoriteLiveIds: Set<String> = emptySet()
        private set
    @Volatile var favoriteMovieIds: Set<String> = emptySet()
        private set
    @Volatile var favoriteSeriesIds: Set<String> = emptySet()
        private set

    /**
     * Until this runs, the sets are empty and every isFavorite check returns false; each call
     * replaces all three sets with what FavoritesManager returns, dropping earlier cache edits.
     */
    fun refreshFavorites(context: Context) {
        favoriteLiveIds = FavoritesManager.getFavoriteLiveIds(context)
        favoriteMovieIds = FavoritesManager.getFavoriteMovieIds(context)
        favoriteSeriesIds = FavoritesManager.getFavoriteSeriesIds(context)
    }

    fun isFavoriteLive(id: String): Boolean = favoriteLiveIds.contains(id)
    /**
     * An Int matches only a stored plain decimal string, e.g. 42 looks up "42" and would not match
     * "042".
     */
    fun isFavoriteLive(id: Int): Boolean = isFavoriteLive(id.toString())

    fun isFavoriteMovie(id: String): Boolean = favoriteMovieIds.contains(id)
    fun isFavoriteMovie(id: Int): Boolean = isFavoriteMovie(id.toString())

    fun isFavoriteSeries(id: String): Boolean = favoriteSeriesIds.contains(id)
    fun isFavoriteSeries(id: Int): Boolean = isFavoriteSeries(id.toString())

    fun cacheAddFavoriteLive(id: String) { favoriteLiveIds = favoriteLiveIds.toMutableSet().apply { add(id) } }
    fun cacheRemoveFavoriteLive(id: String) { favoriteLiveIds = favoriteLiveIds.toMutableSet().apply { remove(id) } }
    fun cacheAddFavoriteMovie(id: String) { favoriteMovieIds = favoriteMovieIds.toMutableSet().apply { add(id) } }
    fun cacheRemoveFavoriteMovie(id: String) { favoriteMovieIds = favoriteMovieIds.toMutableSet().apply { remove(id) } }
    fun cacheAddFavoriteSeries(id: String) { favoriteSeriesIds = favoriteSeriesIds.toMutableSet().apply { add(id) } }
    fun cacheRemoveFavoriteSeries(id: String) { favoriteSeriesIds = favoriteSeriesIds.toMutableSet().apply { remove(id) } }
}
