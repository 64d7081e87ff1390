/*
 * Compares the string exactly with the panel base URL, so a missing trailing slash or a difference
 * in case fails.
 */
package com.renbelio.turboplus.utils

/**
 * Confere se a tela recebeu o painel configurado; qualquer outra URL faz a tela de login fechar.
 */
object EndpointUrlVerifier {

    fun isExpectedUrl(url: String): Boolean = url == UrlManager.getPanelBaseUrl()
}
