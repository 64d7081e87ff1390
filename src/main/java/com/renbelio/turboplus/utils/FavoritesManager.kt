package com.renbelio.turboplus.utils

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * Keeps three independent ID sets (series, movies, live) in one private preferences file. Each is
 * stored as a JSON string array under its own key. IDs are kept as strings, so an Int overload and
 * the String form with the same decimal text touch the same entry.
 */
object FavoritesManager {
    private const val PREFS_NAME = "AppFavorites"


    // Chaves para SharedPreferences
    private const val KEY_FAVORITE_SERIES = "favoriteSeries"
    private const val KEY_FAVORITE_MOVIES = "favoriteMovies"
    private const val KEY_FAVORITE_LIVE = "favoriteLive"


    private val gson = Gson()

    // --- Métodos para Séries Favoritas ---

    fun addFavoriteSeries(context: Context, seriesId: String) {
        // toMutableSet copies, so a set returned by the getter is never changed here. Adding an ID
        // that is already present leaves the set as it was but still rewrites the stored list.
        val favoriteIds = getFavoriteSeriesIds(context).toMutableSet()
        favoriteIds.add(seriesId)
        saveFavoriteSeriesIds(context, favoriteIds)
    }

    // Overload para Int
    fun addFavoriteSeries(context: Context, seriesId: Int) {
        // 42 and "42" are the same favorite.
        addFavoriteSeries(context, seriesId.toString()) // Converte Int para String e chama a função principal
    }

    fun removeFavoriteSeries(context: Context, seriesId: String) {
        val favoriteIds = getFavoriteSeriesIds(context).toMutableSet()
        // Removing an ID that is absent changes nothing in the set, yet the list is still written
        // back.
        favoriteIds.remove(seriesId)
        saveFavoriteSeriesIds(context, favoriteIds)
    }

    // Overload para Int
    fun removeFavoriteSeries(context: Context, seriesId: Int) {
        removeFavoriteSeries(context, seriesId.toString()) // Converte Int para String e chama a função principal
    }

    fun isFavoriteSeries(context: Context, seriesId: String): Boolean {
        val favoriteIds = getFavoriteSeriesIds(context) // Já retorna um Set<String>
        return favoriteIds.contains(seriesId)
    }

    // Overload para Int
    fun isFavoriteSeries(context: Context, seriesId: Int): Boolean {
        return isFavoriteSeries(context, seriesId.toString()) // Converte Int para String e chama a função principal
    }

    fun getFavoriteSeriesIds(context: Context): Set<String> {
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        val jsonString = prefs.getString(KEY_FAVORITE_SERIES, null)
        // A missing key and a stored JSON null both read as an empty set. Text that is not a JSON
        // string array makes Gson throw, and that exception reaches the caller.
        return if (jsonString != null) {
            // TypeToken para Set<String>
            val type = object : TypeToken<Set<String>>() {}.type
            gson.fromJson(jsonString, type) ?: emptySet()
        } else {
            emptySet()
        }
    }

    private fun saveFavoriteSeriesIds(context: Context, favoriteIds: Set<String>) {
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        val jsonString = gson.toJson(favoriteIds)
        // apply updates the in-memory preferences at once and writes to disk in the background. An
        // isFavorite call right after add or remove therefore already sees the change.
        prefs.edit().putString(KEY_FAVORITE_SERIES, jsonString).apply()
    }

    // --- Métodos para Filmes Favoritos ---

    fun addFavoriteMovie(context: Context, movieId: String) {
        val favoriteIds = getFavoriteMovieIds(context).toMutableSet()
        favoriteIds.add(movieId)
        saveFavoriteMovieIds(context, favoriteIds)
    }

    // Overload para Int
    fun addFavoriteMovie(context: Context, movieId: Int) {
        addFavoriteMovie(context, movieId.toString()) // Converte Int para String e chama a função principal
    }

    fun removeFavoriteMovie(context: Context, movieId: String) {
        val favoriteIds = getFavoriteMovieIds(context).toMutableSet()
        favoriteIds.remove(movieId)
        saveFavoriteMovieIds(context, favoriteIds)
    }

    // Overload para Int
    fun removeFavoriteMovie(context: Context, movieId: Int) {
        removeFavoriteMovie(context, movieId.toString()) // Converte Int para String e chama a função principal
    }

    fun isFavoriteMovie(context: Context, movieId: String): Boolean {
        val favoriteIds = getFavoriteMovieIds(context)
        return favoriteIds.contains(movieId)
    }

    // Overload para Int
    fun isFavoriteMovie(context: Context, movieId: Int): Boolean {
        return isFavoriteMovie(context, movieId.toString()) // Converte Int para String e chama a função principal
    }

    /**
     * Same read rules as the series getter: missing or null gives an empty set, malformed text
     * throws.
     */
    fun getFavoriteMovieIds(context: Context): Set<String> {
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        val jsonString = prefs.getString(KEY_FAVORITE_MOVIES, null)
        return if (jsonString != null) {
            // TypeToken para Set<String>
            val type = object : TypeToken<Set<String>>() {}.type
            gson.fromJson(jsonString, type) ?: emptySet()
        } else {
            emptySet()
        }
    }

    private fun saveFavoriteMovieIds(context: Context, favoriteIds: Set<String>) {
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        val jsonString = gson.toJson(favoriteIds)
        // Movie favorites live under their own key, so writing them never touches the series or
        // live lists.
        prefs.edit().putString(KEY_FAVORITE_MOVIES, jsonString).apply()
    }


    // --- Métodos para LIVE Favoritos ---

    fun addFavoriteLive(context: Context, liveId: String) {
        val favoriteIds = getFavoriteLiveIds(context).toMutableSet()
        favoriteIds.add(liveId)
        saveFavoriteLiveIds(context, favoriteIds)
    }

    // Overload para Int
    fun addFavoriteLive(context: Context, liveId: Int) {
        addFavoriteLive(context, liveId.toString()) // Converte Int para String e chama a função principal
    }

    fun removeFavoriteLive(context: Context, liveId: String) {
        val favoriteIds = getFavoriteLiveIds(context).toMutableSet()
        favoriteIds.remove(liveId)
        saveFavoriteLiveIds(context, favoriteIds)
    }

    // Overload para Int
    fun removeFavoriteLive(context: Context, liveId: Int) {
        removeFavoriteLive(context, liveId.toString()) // Converte Int para String e chama a função principal
    }

    fun isFavoriteLive(context: Context, liveId: String): Boolean {
        val favoriteIds = getFavoriteLiveIds(context)
        return favoriteIds.contains(liveId)
    }

    // Overload para Int
    fun isFavoriteLive(context: Context, liveId: Int): Boolean {
        return isFavoriteLive(context, liveId.toString()) // Converte Int para String e chama a função principal
    }

    /**
     * Same read rules as the other getters, applied to the live key.
     */
    fun getFavoriteLiveIds(context: Context): Set<String>{
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        val jsonString = prefs.getString(KEY_FAVORITE_LIVE, null)
        return if (jsonString != null) {
            val type = object : TypeToken<Set<String>>(){}.type
            gson.fromJson(jsonString, type) ?: emptySet()
        } else {
            emptySet()
        }
    }

    private fun saveFavoriteLiveIds(context: Context, favoriteIds: Set<String>){
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        val jsonString = gson.toJson(favoriteIds)
        prefs.edit().putString(KEY_FAVORITE_LIVE, jsonString).apply()
    }

}
