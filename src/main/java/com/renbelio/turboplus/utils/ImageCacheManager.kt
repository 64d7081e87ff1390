/*
 * Keeps one cached copy of an image per imageType under the app cache's images folder, and reports
 * whether a fresh download differs from it. Each call downloads the URL into a per-type temp file.
 * It compares that file with the stored copy, first by length and then by MD5 hex digest. It
 * replaces the stored copy only when the content differs, and deletes the temp file in both cases.
 * On an HTTP error or any exception it falls back to the existing copy with a false flag.
 * clearCache removes the files for one type, or the whole folder.
 */
package com.renbelio.turboplus.utils

import android.content.Context
import android.util.Log
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request

object ImageCacheManager {
    private const val TAG = "ImageCacheManager"

    /**
     * The first value is the cached file, or null when none exists and the download failed. The
     * second value is true only when new content was written. Example: a first call with no cache
     * gives (file, true), and an identical re-download gives (file, false).
     */
    suspend fun getCachedImageWithCheck(
        context: Context,
        imageUrl: String,
        imageType: String
    ): Pair<File?, Boolean> = withContext(Dispatchers.IO) {
        try {
            val cacheDir = File(context.cacheDir, "images").apply {
                if (!exists()) mkdirs()
            }

            // The names are fixed per imageType, so each type holds exactly one current file and
            // one temp file.
            val fileName = "${imageType}_current.cache"
            val cachedFile = File(cacheDir, fileName)
            val tempFile = File(cacheDir, "${imageType}_temp.cache")

            Log.d(TAG, "🔍 Verificando se $imageType mudou: $imageUrl")

            // 1. BAIXAR IMAGEM ATUAL DO SERVIDOR PARA TEMP
            val client = OkHttpClient()
            val request = Request.Builder().url(imageUrl).build()
            // execute() blocks the thread, which is why the whole body runs on Dispatchers.IO.
            val response = client.newCall(request).execute()

            if (!response.isSuccessful) {
                Log.e(TAG, "❌ Erro ao baixar $imageType: ${response.code}")
                response.close()
                // A non-2xx status leaves the stored copy untouched and returns it, if present, as
                // unchanged.
                return@withContext Pair(if (cachedFile.exists()) cachedFile else null, false)
            }

            // Salvar imagem atual no temp
            response.body?.byteStream()?.use { input ->
                FileOutputStream(tempFile).use { output ->
                    input.copyTo(output)
                }
            }

            // 2. COMPARAR COM CACHE ANTERIOR
            val hasChanged = if (cachedFile.exists()) {
                !filesHaveSameContent(cachedFile, tempFile)
            } else {
                true
            }

            Log.d(TAG, "📊 $imageType mudou? $hasChanged")

            if (hasChanged) {
                // 3. SUBSTITUIR CACHE COM NOVA IMAGEM
                tempFile.copyTo(cachedFile, overwrite = true)
                tempFile.delete() // Limpar temporário
                Log.d(TAG, "✅ Nova $imageType salva no cache")
                Pair(cachedFile, true)
            } else {
                // 4. MANTER CACHE EXISTENTE
                tempFile.delete() // Limpar temporário desnecessário
                Log.d(TAG, "✅ $imageType não mudou, usando cache")
                Pair(cachedFile, false)
            }

        } catch (e: Exception) {
            Log.e(TAG, "❌ Erro no ImageCacheManager: ${e.message}")
            // Em caso de erro, tentar retornar cache existente
            val cachedFile = File(context.cacheDir, "images/${imageType}_current.cache")
            Pair(if (cachedFile.exists()) cachedFile else null, false)
        }
    }

    // Verificar se dois arquivos têm o mesmo conteúdo
    private fun filesHaveSameContent(file1: File, file2: File): Boolean {
        // Files of different sizes cannot match, so hashing is skipped. A hashing error also
        // reports a difference, which makes the caller overwrite the cache.
        if (file1.length() != file2.length()) return false

        try {
            val hash1 = getFileHash(file1)
            val hash2 = getFileHash(file2)
            return hash1 == hash2
        } catch (e: Exception) {
            return false
        }
    }

    /**
     * Reads in 8192-byte chunks so the whole file is never held in memory. The result is lowercase
     * hex at two characters per byte, which gives 32 characters for MD5's 16 bytes.
     */
    private fun getFileHash(file: File): String {
        val digest = java.security.MessageDigest.getInstance("MD5")
        file.inputStream().use { input ->
            val bytes = ByteArray(8192)
            var bytesRead: Int
            while (input.read(bytes).also { bytesRead = it } != -1) {
                digest.update(bytes, 0, bytesRead)
            }
        }
        return digest.digest().joinToString("") { "%02x".format(it) }
    }

    fun clearCache(context: Context, imageType: String? = null) {
        val cacheDir = File(context.cacheDir, "images")
        if (!cacheDir.exists()) return

        cacheDir.listFiles()?.forEach { file ->
            if (imageType == null || file.name.startsWith("${imageType}_")) {
                file.delete()
            }
        }
        Log.d(TAG, "🧹 Cache limpo: ${imageType ?: "completo"}")
    }
}
