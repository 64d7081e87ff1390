package com.renbelio.turboplus.utils

/**
 * URLs do painel. A base termina em "/", então caminhos relativos (PATH_IMAGES etc.) são
 * concatenados diretamente.
 */
object UrlManager {

    fun getPanelBaseUrl(): String = Constants.PANEL_BASE_URL

    fun getQRCodeUrl(): String = getPanelBaseUrl() + Constants.QRCODE_PATH + Constants.QRCODE_FILENAME
}
