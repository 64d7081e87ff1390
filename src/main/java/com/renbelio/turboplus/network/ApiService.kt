/*
 * Retrofit declarations for every HTTP call the app makes. All are suspend functions returning
 * Response, so a non-2xx status arrives as an unsuccessful Response, while a network failure
 * throws. Player calls put a fixed action in the path and add username and password as queries.
 * Panel calls pass action as a query, and callers normally keep its default. Typed results are
 * parsed by the Retrofit instance's converter, while ResponseBody results carry JSON the caller
 * parses itself. downloadFile ignores the base URL and streams the body instead of buffering it.
 */
package com.renbelio.turboplus.network

import com.renbelio.turboplus.models.AdBanner
import com.renbelio.turboplus.models.EsportesDataResponse
import com.renbelio.turboplus.models.LiveCategory
import com.renbelio.turboplus.models.LiveStream
import com.renbelio.turboplus.models.OtaUpdateResponseRenbeLio
import com.renbelio.turboplus.models.QrCodeResponse
import com.renbelio.turboplus.models.Series
import com.renbelio.turboplus.models.SeriesCategory
import com.renbelio.turboplus.models.SeriesInfo
import com.renbelio.turboplus.models.ShortEpgResponse
import com.renbelio.turboplus.models.VodCategory
import com.renbelio.turboplus.models.VodInfoResponse
import com.renbelio.turboplus.models.VodStream
import com.renbelio.turboplus.utils.Constants
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query
import retrofit2.http.Streaming
import retrofit2.http.Url

/**
 * Paths are relative, so the Retrofit base URL picks the host: the IPTV server (DNS) for
 * player_api.php, the panel for api.php. Panel calls take the action first, with its default.
 */
interface ApiService {

    // ---- Servidor IPTV: player_api.php ----

    @GET(Constants.API_ENDPOINT_PLAYER)
    suspend fun getUserInfo(
        @Query("username") username: String,
        @Query("password") password: String
    ): Response<ResponseBody>

    /**
     * Retrofit keeps the query already in the path and appends the parameters after it. Username u
     * and password p give the player endpoint followed by
     * ?action=get_live_categories&username=u&password=p. The five list calls below follow the same
     * shape.
     */
    @GET("${Constants.API_ENDPOINT_PLAYER}?action=get_live_categories")
    suspend fun getLiveCategories(
        @Query("username") username: String,
        @Query("password") password: String
    ): Response<List<LiveCategory>>

    /**
     * Same shape as getLiveCategories; a 2xx reply holds the whole channel list, which the tests
     * load straight into AppStorage.canais.
     */
    @GET("${Constants.API_ENDPOINT_PLAYER}?action=get_live_streams")
    suspend fun getLiveStreams(
        @Query("username") username: String,
        @Query("password") password: String
    ): Response<List<LiveStream>>

    @GET("${Constants.API_ENDPOINT_PLAYER}?action=get_vod_categories")
    suspend fun getVodCategories(
        @Query("username") username: String,
        @Query("password") password: String
    ): Response<List<VodCategory>>

    @GET("${Constants.API_ENDPOINT_PLAYER}?action=get_vod_streams")
    suspend fun getVodStreams(
        @Query("username") username: String,
        @Query("password") password: String
    ): Response<List<VodStream>>

    @GET("${Constants.API_ENDPOINT_PLAYER}?action=get_series_categories")
    suspend fun getSeriesCategories(
        @Query("username") username: String,
        @Query("password") password: String
    ): Response<List<SeriesCategory>>

    @GET("${Constants.API_ENDPOINT_PLAYER}?action=get_series")
    suspend fun getSeries(
        @Query("username") username: String,
        @Query("password") password: String
    ): Response<List<Series>>

    /**
     * vod_id is sent as the decimal text of the Int. A body with neither info nor movie_data still
     * parses, with both fields null.
     */
    @GET("${Constants.API_ENDPOINT_PLAYER}?action=get_vod_info")
    suspend fun getVodInfo(
        @Query("username") username: String,
        @Query("password") password: String,
        @Query("vod_id") vodId: Int
    ): Response<VodInfoResponse>

    /**
     * series_id is passed as a String, unlike the Int ids of the neighbouring calls; on the wire
     * both are plain query text.
     */
    @GET("${Constants.API_ENDPOINT_PLAYER}?action=get_series_info")
    suspend fun getSeriesInfo(
        @Query("username") username: String,
        @Query("password") password: String,
        @Query("series_id") seriesId: String
    ): Response<SeriesInfo>

    /**
     * The EPG list may come back null as well as empty, so readers need both checks.
     */
    @GET("${Constants.API_ENDPOINT_PLAYER}?action=get_short_epg")
    suspend fun getShortEpg(
        @Query("username") username: String,
        @Query("password") password: String,
        @Query("stream_id") streamId: Int
    ): Response<ShortEpgResponse>

    // ---- Painel: api.php?action=... ----

    /** Lista das DNS (URLs base dos servidores IPTV). */
    @GET(Constants.API_ENDPOINT_UNIFIED)
    suspend fun getRenbeLio(
        @Query("action") action: String = "get_dns"
    ): Response<List<String>>

    /** {"success", "dns_config": {...}} da DNS informada. */
    @GET(Constants.API_ENDPOINT_UNIFIED)
    suspend fun getDnsConfig(
        @Query("action") action: String = "get_dns_config",
        @Query("dns_url") dnsUrl: String
    ): Response<ResponseBody>

    /** {"type": "login1" | "login2"} */
    @GET(Constants.API_ENDPOINT_UNIFIED)
    suspend fun getLoginType(
        @Query("action") action: String = Constants.ACTION_GET_LOGIN_TYPE
    ): Response<ResponseBody>

    /** {"success", "exists", "device_data": {"username", "password", "dns_used"}} */
    @GET(Constants.API_ENDPOINT_UNIFIED)
    suspend fun getDeviceData(
        @Query("action") action: String = Constants.ACTION_GET_DEVICE_DATA,
        @Query("device_id") deviceId: String
    ): Response<ResponseBody>

    /**
     * Because action is the first parameter and has a default, a single positional argument would
     * fill action. Callers therefore pass deviceId by name, as with getDeviceData.
     */
    @GET(Constants.API_ENDPOINT_UNIFIED)
    suspend fun getPaymentQrCode(
        @Query("action") action: String = Constants.ACTION_GET_PAYMENT_QRCODE,
        @Query("device_id") deviceId: String
    ): Response<QrCodeResponse>

    /** {"logo_url"} */
    @GET(Constants.API_ENDPOINT_UNIFIED)
    suspend fun getLogoInfo(
        @Query("action") action: String = Constants.ACTION_GET_LOGO
    ): Response<ResponseBody>

    /** {"fundo_url"} */
    @GET(Constants.API_ENDPOINT_UNIFIED)
    suspend fun getFundoInfo(
        @Query("action") action: String = Constants.ACTION_GET_FUNDO
    ): Response<ResponseBody>

    /** {"success", "configs": {nome: {"duration", "time_unit", "description"}}} */
    @GET(Constants.API_ENDPOINT_UNIFIED)
    suspend fun getCacheConfig(
        @Query("action") action: String = "get_cache_config"
    ): Response<ResponseBody>

    @GET(Constants.API_ENDPOINT_UNIFIED)
    suspend fun getBanners(
        @Query("action") action: String = Constants.ACTION_GET_BANNERS
    ): Response<List<AdBanner>>

    /**
     * Both values are sent as query strings, the version code as its decimal text.
     */
    @GET(Constants.API_ENDPOINT_UNIFIED)
    suspend fun checkOtaUpdate(
        @Query("action") action: String = Constants.ACTION_CHECK_OTA_UPDATE,
        @Query("package_name") packageName: String,
        @Query("version_code") versionCode: Int
    ): Response<OtaUpdateResponseRenbeLio>

    /**
     * Uses PATH_SPORT instead of the panel endpoint, but the path is still relative, so the host
     * is whichever base URL the calling Retrofit instance was built with.
     */
    @GET(Constants.PATH_SPORT)
    suspend fun getEsportesData(
        @Query("action") action: String = Constants.ACTION_GET_ESPORTES
    ): Response<EsportesDataResponse>

    /** Download do APK de atualização (RetrofitClient.getDownloadApi). */
    @Streaming
    @GET
    suspend fun downloadFile(@Url fileUrl: String): Response<ResponseBody>
}
