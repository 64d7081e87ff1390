package com.renbelio.turboplus.adapters

/**
 * Cabeçalho de seção na lista de busca, ex. "Filmes (12)".
 */
data class HeaderItem(val title: String)
