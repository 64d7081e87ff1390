/*
 * Stores catalog lists and the user profile as JSON strings under fixed keys in one private
 * SharedPreferences file, using a single shared Gson instance. Each save serializes its argument
 * and overwrites its key. The matching load returns null when the key was never written, and
 * otherwise the deserialized value. clearCache wipes every key at once. hasValidUserCache builds
 * on loadUserInfo to judge whether the stored profile is still current, going by its expiry and
 * its status.
 */
package com.renbelio.turboplus.utils

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.renbelio.turboplus.models.LiveCategory
import com.renbelio.turboplus.models.LiveStream
import com.renbelio.turboplus.models.Series
import com.renbelio.turboplus.models.SeriesCategory
import com.renbelio.turboplus.models.UserInfo
import com.renbelio.turboplus.models.VodCategory
import com.renbelio.turboplus.models.VodStream
import java.lang.reflect.Type
import java.util.Date

object CacheManager {

    /**
     * This file is separate from Constants.PREFS_NAME, so clearing this cache leaves the stored
     * credentials untouched.
     */
    private const val PREFS_NAME = "AppCache"

    // Chaves para armazenamento de dados de LiveTV, VOD e ANIME/SERIES
    private const val KEY_CATEGORIES = "categories" // LiveTV Categories
    private const val KEY_STREAMS = "streams" // LiveTV Streams
    private const val KEY_VOD_CATEGORIES = "vod_categories" // VOD Categories
    private const val KEY_VOD_STREAMS = "vod_streams" // VOD Streams
    private const val KEY_SERIES = "series" // ANIME/SERIES
    private const val KEY_SERIES_CATEGORIES = "series_categories" // ANIME/SERIES
    private const val KEY_USER_INFO = "user_info"

    /**
     * Gson instances are thread-safe, so this one instance can serve every save and load call.
     */
    private val gson = Gson()

    // --- FUNÇÕES LIVE TV CATEGORIES ---
    fun saveCategories(context: Context, categories: List<LiveCategory>) {
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        val json = gson.toJson(categories)
        // apply() updates the in-memory map at once and writes to disk in the background, so a
        // load right after a save already sees the new list. The whole key is replaced, not
        // merged.
        prefs.edit().putString(KEY_CATEGORIES, json).apply()
    }

    fun loadCategories(context: Context): List<LiveCategory>? {
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        // A key that was never written yields null here rather than an empty list, while a saved
        // empty list comes back as an empty list.
        val json = prefs.getString(KEY_CATEGORIES, null) ?: return null
        // The anonymous TypeToken subclass keeps the List element type that erasure would
        // otherwise drop, so Gson can build LiveCategory objects.
        val type: Type = object : TypeToken<List<LiveCategory>>() {}.type
        // Gson throws, rather than returning null, when the stored text is not valid JSON for this
        // type.
        return gson.fromJson(json, type)
    }

    // --- FUNÇÕES LIVE TV STREAMS ---
    fun saveStreams(context: Context, streams: List<LiveStream>) {
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        val json = gson.toJson(streams)
        prefs.edit().putString(KEY_STREAMS, json).apply()
    }

    fun loadStreams(context: Context): List<LiveStream>? {
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        val json = prefs.getString(KEY_STREAMS, null) ?: return null
        val type: Type = object : TypeToken<List<LiveStream>>() {}.type
        return gson.fromJson(json, type)
    }

    // --- FUNÇÕES VOD CATEGORIES ---
    fun saveVodCategories(context: Context, categories: List<VodCategory>) {
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        val json = gson.toJson(categories)
        prefs.edit().putString(KEY_VOD_CATEGORIES, json).apply()
    }

    fun loadVodCategories(context: Context): List<VodCategory>? {
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        val json = prefs.getString(KEY_VOD_CATEGORIES, null) ?: return null
        val type: Type = object : TypeToken<List<VodCategory>>() {}.type
        return gson.fromJson(json, type)
    }

    // --- FUNÇÕES VOD STREAMS ---
    fun saveVodStreams(context: Context, streams: List<VodStream>) {
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        val json = gson.toJson(streams)
        prefs.edit().putString(KEY_VOD_STREAMS, json).apply()
    }

    fun loadVodStreams(context: Context): List<VodStream>? {
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        val json = prefs.getString(KEY_VOD_STREAMS, null) ?: return null
        val type: Type = object : TypeToken<List<VodStream>>() {}.type
        return gson.fromJson(json, type)
    }

    // --- FUNÇÕES ANIME / SÉRIES (SERIES) ---

    fun saveSeries(context: Context, series: List<Series>) {
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        val json = gson.toJson(series)
        prefs.edit().putString(KEY_SERIES, json).apply()
    }

    fun loadSeries(context: Context): List<Series>? {
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        val json = prefs.getString(KEY_SERIES, null) ?: return null
        val type: Type = object : TypeToken<List<Series>>() {}.type
        return gson.fromJson(json, type)
    }

    fun saveSeriesCategories(context: Context, categories: List<SeriesCategory>) {
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        val json = gson.toJson(categories)
        prefs.edit().putString(KEY_SERIES_CATEGORIES, json).apply()
    }

    fun loadSeriesCategories(context: Context): List<SeriesCategory>? {
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        val json = prefs.getString(KEY_SERIES_CATEGORIES, null) ?: return null
        val type: Type = object : TypeToken<List<SeriesCategory>>() {}.type
        return gson.fromJson(json, type)
    }

    // --- FUNÇÕES USER INFO E LOGIN ---
    fun saveUserInfo(context: Context, userInfo: UserInfo?) {
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        // Gson writes a null userInfo as the JSON text null, which loadUserInfo turns back into
        // null.
        val json = gson.toJson(userInfo)
        prefs.edit().putString(KEY_USER_INFO, json).apply()
    }

    fun loadUserInfo(context: Context): UserInfo? {
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        val json = prefs.getString(KEY_USER_INFO, null) ?: return null
        // UserInfo is not generic, so a plain class token is enough here.
        return gson.fromJson(json, UserInfo::class.java)
    }

    // --- FUNÇÃO DE LIMPEZA ---
    fun clearCache(context: Context) {
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        // This removes every key in the file, including the user profile, so hasValidUserCache
        // returns false afterwards.
        prefs.edit().clear().apply()
    }

    // --- FUNÇÕES DE VALIDAÇÃO ---
    // Válido só com data de expiração futura (em segundos) e status "Active"
    fun hasValidUserCache(context: Context): Boolean {
        val userInfo = loadUserInfo(context) ?: return false

        // A missing expiry counts as invalid, not as never expiring.
        val expDateSeconds = userInfo.exp_date ?: return false
        // Converts seconds to the milliseconds Date expects: 1700000000 becomes 1700000000000. The
        // Long factor keeps the product in 64 bits.
        val expDateMillis = expDateSeconds * 1000L
        val expDate = Date(expDateMillis)
        val currentDate = Date()

        // after() is strict, so an expiry equal to the current instant also fails.
        if (!expDate.after(currentDate)) {
            return false
        }

        // The comparison ignores case, so "active" or "ACTIVE" also pass, while a null status
        // fails.
        return "Active".equals(userInfo.status, ignoreCase = true)
    }
}
