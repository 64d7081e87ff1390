/*
 * Flags content as children's when a keyword occurs as a substring of a name, genre or category.
 * Both the text and the keywords are lowercased and stripped of accents before comparing.
 */
package com.renbelio.turboplus.utils

import java.text.Normalizer
import java.util.Locale

object KidsFilter {
    // normalizadas (minúsculas e sem acento) antes da comparação
    private val KEYWORDS = listOf(
        "kids","infantil","desenho","cartoon","animação","animacao","child","children",
        "nick","disney","pixar","dreamworks","cartoon network","toon","junior",
        "baby","infancia","turma da mônica","peppa","patrulha canina"
    )

    /**
     * NFD splits each accented letter into a base letter plus a combining mark, and the regex then
     * drops the marks: "Animação" becomes "animacao". Null becomes "".
     */
    private fun norm(s: String?): String =
        s?.let {
            val s2 = Normalizer.normalize(it, Normalizer.Form.NFD)
            s2.replace("\\p{InCombiningDiacriticalMarks}+".toRegex(), "")
                .lowercase(Locale.getDefault())
        }.orEmpty()

    private fun containsKeyword(text: String?): Boolean {
        val s = norm(text)
        if (s.isEmpty()) return false
        // This is a substring match, so "nick" also matches any longer word containing it. Each
        // keyword is normalized again on every call.
        return KEYWORDS.any { k -> s.contains(norm(k)) }
    }

    fun isKidsCategoryName(categoryName: String?): Boolean = containsKeyword(categoryName)

    fun isKidsVod(name: String?, genre: String?, categoryName: String?): Boolean =
        containsKeyword(name) || containsKeyword(genre) || containsKeyword(categoryName)
}
