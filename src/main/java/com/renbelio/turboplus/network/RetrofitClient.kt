/*
 * Builds Retrofit ApiService instances over three OkHttp clients that differ in timeouts but all
 * set the same User-Agent. configureRetrofit must run before api, apiService or getApiService are
 * read: it creates the shared api and records its base URL, which getDownloadApi later reuses. The
 * other factory methods build a new Retrofit on every call and leave that shared state alone.
 */
package com.renbelio.turboplus.network

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.renbelio.turboplus.models.Series
import com.renbelio.turboplus.models.SeriesTypeAdapter
import java.util.concurrent.TimeUnit
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

object RetrofitClient {
    private const val USER_AGENT_HEADER_VALUE = "ExampleVendorUni/2.0"

    private var retrofit: Retrofit? = null

    /**
     * Normalized URL of the last configureRetrofit build, or null before the first one.
     */
    @Volatile
    private var lastBaseUrl: String? = null

    /**
     * Reading this before configureRetrofit has run throws UninitializedPropertyAccessException.
     */
    lateinit var api: ApiService

    @get:JvmName("apiService") val apiService: ApiService get() = api

    /**
     * header() replaces any User-Agent already on the request rather than adding a second one.
     */
    private val userAgentInterceptor = Interceptor { chain ->
        val originalRequest = chain.request()
        val newRequest = originalRequest.newBuilder()
            .header("User-Agent", USER_AGENT_HEADER_VALUE)
            .build()
        chain.proceed(newRequest)
    }

    /**
     * Each phase may take five minutes and the whole call ten; used by getDnsApi and getApiForUrl.
     */
    private val loginClient: OkHttpClient = OkHttpClient.Builder()
        .addInterceptor(userAgentInterceptor)
        .connectTimeout(300, TimeUnit.SECONDS)
        .readTimeout(300, TimeUnit.SECONDS)
        .writeTimeout(300, TimeUnit.SECONDS)
        .callTimeout(600, TimeUnit.SECONDS)
        .build()

    /**
     * Used by the shared api and getRetrofitForUrl, with no overall call timeout.
     */
    val okHttpClient: OkHttpClient = OkHttpClient.Builder()
        .addInterceptor(userAgentInterceptor)
        .connectTimeout(30, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .writeTimeout(30, TimeUnit.SECONDS)
        .build()

    private val downloadClient: OkHttpClient = OkHttpClient.Builder()
        .addInterceptor(userAgentInterceptor)
        .connectTimeout(60, TimeUnit.SECONDS)
        .readTimeout(60, TimeUnit.SECONDS)
        .writeTimeout(60, TimeUnit.SECONDS)
        .build()

    /**
     * Only Retrofits built with GsonConverterFactory.create(gson) get the lenient parsing, date
     * pattern and Series adapter.
     */
    private val gson: Gson = GsonBuilder()
        .setLenient()
        .setDateFormat("yyyy-MM-dd HH:mm:ss")
        .registerTypeAdapter(Series::class.java, SeriesTypeAdapter())
        .create()

    fun configureRetrofit(baseUrl: String) {
        val normalizedBaseUrl = normalizeBaseUrl(baseUrl)
        // Lock-free fast path; the check repeats inside the lock because another thread may have
        // built the client for this URL meanwhile.
        if (retrofit != null && lastBaseUrl == normalizedBaseUrl) return
        synchronized(this) {
            if (retrofit == null || lastBaseUrl != normalizedBaseUrl) {
                // Retrofit uses the first converter that accepts a type, and Gson accepts all
                // types, so Gson also reads String bodies here.
                retrofit = Retrofit.Builder()
                    .baseUrl(normalizedBaseUrl)
                    .client(okHttpClient)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .build()

                api = retrofit!!.create(ApiService::class.java)
                lastBaseUrl = normalizedBaseUrl
            }
        }
    }

    /**
     * Not cached: every call builds a new Retrofit on the long-timeout client, as getApiForUrl
     * also does.
     */
    fun getDnsApi(dnsUrl: String): ApiService {
        val normalizedUrl = normalizeBaseUrl(dnsUrl)
        val dnsRetrofit = Retrofit.Builder()
            .baseUrl(normalizedUrl)
            .client(loginClient)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .addConverterFactory(ScalarsConverterFactory.create())
            .build()

        return dnsRetrofit.create(ApiService::class.java)
    }

    fun getApiForUrl(baseUrl: String): ApiService {
        val normalizedUrl = normalizeBaseUrl(baseUrl)
        val dynamicRetrofit = Retrofit.Builder()
            .baseUrl(normalizedUrl)
            .client(loginClient)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .addConverterFactory(ScalarsConverterFactory.create())
            .build()

        return dynamicRetrofit.create(ApiService::class.java)
    }

    fun getApiService(): ApiService {
        return api
    }

    fun getDownloadApi(): ApiService {
        // lastBaseUrl was normalized when stored, so it already ends in a slash.
        val baseUrlToUse = lastBaseUrl ?: "http://localhost/"
        val downloadRetrofit = Retrofit.Builder()
            .baseUrl(baseUrlToUse)
            .client(downloadClient)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .addConverterFactory(ScalarsConverterFactory.create())
            .build()

        return downloadRetrofit.create(ApiService::class.java)
    }

    /**
     * Uses default Gson, without the Series adapter or date pattern, and passes the URL
     * unnormalized, so Retrofit rejects it unless it ends in a slash.
     */
    fun getRetrofitForUrl(baseUrl: String): Retrofit {
        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(okHttpClient)
            .addConverterFactory(GsonConverterFactory.create())
            .addConverterFactory(ScalarsConverterFactory.create())
            .build()
    }

    /**
     * Scalars comes first, so String and primitive bodies are read as plain text and default Gson
     * handles the rest.
     */
    fun getDynamicUrlRetrofit(): Retrofit {
        return Retrofit.Builder()
            .baseUrl("http://placeholder.com/")
            .client(downloadClient)
            .addConverterFactory(ScalarsConverterFactory.create())
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    }

    /**
     * Ensures the base URL ends with a '/' as required by Retrofit.
     * Also handles trailing/leading whitespace and empty URLs.
     */
    private fun normalizeBaseUrl(url: String): String {
        // Trimming first means "  x/  " keeps its single slash and "x" becomes "x/".
        val trimmed = url.trim()
        if (trimmed.isEmpty()) return "http://localhost/"
        return if (trimmed.endsWith("/")) trimmed else "$trimmed/"
    }
}
