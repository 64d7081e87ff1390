/*
 * Holds the shared preference keys, request action names and path fragments as compile-time
 * constants, which are inlined at each use.
 */
package com.renbelio.turboplus.utils

object Constants {

    const val API_ENDPOINT_PLAYER = "player_api.php"
    const val API_ENDPOINT_UNIFIED = "api.php"
    /**
     * This names the preferences file that CredentialsManager reads, which is separate from the
     * file CacheManager uses.
     */
    const val PREFS_NAME = "UnitVPrefs"
    /**
     * The KEY_ entries are keys in that file. Renaming one orphans any value already saved under
     * the old name.
     */
    const val KEY_IS_LOGGED_IN = "isLoggedIn"
    const val KEY_BASE_URL = "baseUrl"
    const val KEY_USERNAME = "username"
    const val KEY_PASSWORD = "password"
    const val KEY_DEVICE_ID = "device_id"
    const val KEY_BASE_URL_ID = "key_base_url_id"
    const val PANEL_BASE_URL = "https://panel.example/"
    const val ACTION_GET_PAYMENT_QRCODE = "get_payment_qrcode"
    const val ACTION_CHECK_OTA_UPDATE = "check_ota_update"
    const val QRCODE_PATH = "qrcodes/"
    const val QRCODE_FILENAME = "qr.png"
    const val ACTION_GET_BANNERS = "get_banners"
    const val ACTION_GET_LOGO = "get_logo"
    const val ACTION_GET_DEVICE_DATA = "get_device_data"
    const val ACTION_GET_LOGIN_TYPE = "get_login_type"
    const val ACTION_GET_FUNDO = "get_fundo"
    const val ACTION_GET_ALERTA_VENCIMENTO = "get_alerta_vencimento"
    const val ACTION_GET_ESPORTES = "get_esportes"
    const val ACTION_GET_STUDIO_LIVE_CODE = "get_studio_livecode"
    const val PATH_IMAGES = "public/images/"
    const val PATH_SPORT = "api/sport.php"
}
