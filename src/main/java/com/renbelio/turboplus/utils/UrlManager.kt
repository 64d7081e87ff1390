/*
 * Resolves every configurable host by name, letting a JVM system property replace the compiled
 * default.
 */
package com.renbelio.turboplus.utils

/**
 * URLs do painel e dos serviços. A base termina em "/", então caminhos relativos (PATH_IMAGES etc.) são
 * concatenados diretamente.
 *
 * Cada host é uma configuração: a propriedade de sistema "turboplus.<nome>" (por exemplo
 * turboplus.panel_url) troca o endereço padrão que o código dá, para apontar o app para outro servidor.
 */
object UrlManager {

    fun getUrl(name: String, defaultUrl: String): String = System.getProperty("turboplus.$name") ?: defaultUrl

    fun getPanelBaseUrl(): String = getUrl("panel_url", Constants.PANEL_BASE_URL)

    /**
     * Plain concatenation with no separator added between the parts.
     */
    fun getQRCodeUrl(): String = getPanelBaseUrl() + Constants.QRCODE_PATH + Constants.QRCODE_FILENAME
}
