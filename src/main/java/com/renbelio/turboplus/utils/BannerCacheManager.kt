/*
 * Keeps banner images as files in a banners folder under the app cache dir, each named from its
 * URL's hashCode. cacheBannerImage returns an existing file or downloads one on the IO dispatcher,
 * getCachedBanner only looks up what is already stored, and clearBannerCache deletes one entry or
 * all of them. All three build the same file name, so they must stay in step. A file of 1024 bytes
 * or less counts as absent.
 */
package com.renbelio.turboplus.utils

import android.content.Context
import android.util.Log
import java.io.File
import java.io.FileOutputStream
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request

object BannerCacheManager {
    private const val TAG = "BannerCacheManager"

    /**
     * Returns the file and whether it was just downloaded: (file, false) on a cache hit, (file,
     * true) after a download, (null, false) on an HTTP error or any exception.
     */
    suspend fun cacheBannerImage(
        context: Context,
        bannerUrl: String,
        bannerName: String
    ): Pair<File?, Boolean> = withContext(Dispatchers.IO) {
        try {
            val cacheDir = File(context.cacheDir, "banners")
            if (!cacheDir.exists()) cacheDir.mkdirs()

            // The name depends only on the URL string, so the same URL always maps to the same
            // file; a hash of -123, for example, gives banner_-123.cache.
            val filename = "banner_${bannerUrl.hashCode()}.cache"
            val cacheFile = File(cacheDir, filename)

            Log.d(TAG, "🔍 Verificando banner: $bannerName")

            // Files of 1024 bytes or less are treated as missing, so they are downloaded again and
            // overwritten.
            if (cacheFile.exists() && cacheFile.length() > 1024) {
                Log.d(TAG, "✅ Banner em cache: $bannerName")
                return@withContext Pair(cacheFile, false)
            }

            Log.d(TAG, "🌐 Baixando banner: $bannerName")
            // A new client is built for each download, with 15-second connect and read timeouts.
            val client = OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .build()

            val request = Request.Builder().url(bannerUrl).build()
            val response = client.newCall(request).execute()

            if (!response.isSuccessful) {
                Log.e(TAG, "❌ Erro ao baixar banner: ${response.code} - $bannerUrl")
                // The failed response is closed here because it is returned before any use block
                // would close it.
                response.close()
                return@withContext Pair(null, false)
            }

            // FileOutputStream truncates any stale, undersized file before the copy starts.
            response.body?.byteStream()?.use { input ->
                FileOutputStream(cacheFile).use { output ->
                    // A download cut off midway must not stay behind as a cached banner.
                    try { input.copyTo(output) } catch (e: Exception) { cacheFile.delete(); throw e }
                }
            }

            Log.d(TAG, "✅ NOVO BANNER SALVO: $bannerName")
            return@withContext Pair(cacheFile, true)

        } catch (e: Exception) {
            // Folder, network and copy errors all end here, so callers get (null, false) and no
            // exception.
            Log.e(TAG, "❌ Erro no BannerCacheManager: ${e.message}")
            return@withContext Pair(null, false)
        }
    }

    /**
     * Makes no network call and creates no folder; it returns null when the folder or a file over
     * 1024 bytes is missing.
     */
    fun getCachedBanner(context: Context, bannerUrl: String): File? {
        return try {
            val cacheDir = File(context.cacheDir, "banners")
            if (!cacheDir.exists()) return null
            val filename = "banner_${bannerUrl.hashCode()}.cache"
            val cacheFile = File(cacheDir, filename)
            if (cacheFile.exists() && cacheFile.length() > 1024) cacheFile else null
        } catch (e: Exception) {
            Log.e(TAG, "❌ Erro ao buscar cache: ${e.message}")
            null
        }
    }

    fun clearBannerCache(context: Context, bannerUrl: String? = null) {
        try {
            val cacheDir = File(context.cacheDir, "banners")
            if (!cacheDir.exists()) return
            // With bannerUrl null, every file in the folder is deleted; otherwise only the file
            // whose name matches that URL's hash is deleted.
            cacheDir.listFiles()?.forEach { file ->
                if (bannerUrl == null || file.name == "banner_${bannerUrl.hashCode()}.cache") {
                    file.delete()
                    Log.d(TAG, "🗑️ Cache removido: ${file.name}")
                }
            }
            Log.d(TAG, "🧹 Cache de banners limpo: ${bannerUrl ?: "completo"}")
        } catch (e: Exception) {
            Log.e(TAG, "❌ Erro ao limpar cache: ${e.message}")
        }
    }
}
