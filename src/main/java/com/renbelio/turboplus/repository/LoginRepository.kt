/*
 * Fetches the login type and a list of strings from the panel server on the IO dispatcher, turning
 * any failure into "login1" or an empty list. Both calls share one ApiService built lazily from
 * the panel base URL.
 */
package com.renbelio.turboplus.repository

import com.renbelio.turboplus.network.ApiService
import com.renbelio.turboplus.network.RetrofitClient
import com.renbelio.turboplus.utils.UrlManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.ResponseBody
import org.json.JSONObject

class LoginRepository {

    /**
     * Built once on the long-timeout client, so a later change to the panel URL does not reach
     * this instance.
     */
    private val apiService: ApiService by lazy {
        RetrofitClient.getApiForUrl(UrlManager.getPanelBaseUrl())
    }

    suspend fun getLoginType(): String = withContext(Dispatchers.IO) {
        try {
            val response = apiService.getLoginType()
            if (response.isSuccessful) {
                parseLoginTypeFromResponse(response.body())
            } else {
                "login1"
            }
        } catch (e: Exception) {
            "login1"
        }
    }

    suspend fun getRenbeLio(): List<String> = withContext(Dispatchers.IO) {
        try {
            val response = apiService.getRenbeLio()
            if (response.isSuccessful) {
                response.body() ?: emptyList()
            } else {
                emptyList()
            }
        } catch (e: Exception) {
            emptyList()
        }
    }

    private fun parseLoginTypeFromResponse(responseBody: ResponseBody?): String {
        return try {
            // A null body parses an empty string, which throws and falls back to "login1", as does
            // a missing "type" key.
            val jsonObject = JSONObject(responseBody?.string() ?: "")
            jsonObject.getString("type")
        } catch (e: Exception) {
            "login1"
        }
    }
}
