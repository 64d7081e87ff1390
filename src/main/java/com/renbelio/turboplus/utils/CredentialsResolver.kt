/*
 * Finds a server base URL, username and password by checking several sources in a fixed order and
 * returning the first complete set. The order is Fragment arguments, then Activity extras, then
 * the app's default preferences file, then a list of named preference files. Last, it builds a
 * base from a stream icon URL and pairs it with a username and password looked up in preferences.
 * Each source is read through the two firstNonBlank overloads, which try alias keys in order.
 * Every returned base passes through normalizeBase, so it ends in a slash.
 */
package com.renbelio.turboplus.utils

import android.content.Context
import android.content.SharedPreferences
import android.net.Uri
import android.os.Bundle

/**
 * Helper para resolver (base_url, username, password) vindos de locais diferentes.
 */
object CredentialsResolver {

    /**
     * Holds the base URL, which always ends in a slash once resolve builds it, together with the
     * username and password found for it.
     */
    data class Result(val baseUrl: String, val username: String, val password: String)

    /**
     * Returns null when no source yields all three values. In steps 1 to 4 a source with only some
     * of the values is skipped as a whole, so values are never mixed across sources there; only
     * step 5 combines values from different places.
     */
    fun resolve(
        context: Context,
        fragmentArgs: Bundle? = null,
        activityExtras: Bundle? = null,
        possibleBaseFromStreamIcon: String? = null
    ): Result? {
        // 1) Argumentos do Fragment (incluindo aliases)
        run {
            // Key order decides ties: if a Bundle holds both base_url and host, the base_url value
            // wins, because firstNonBlank stops at the first non-blank string.
            val b = firstNonBlank(
                fragmentArgs,
                "base_url", "dns", "portal_url", "server", "server_url",
                "api_base", "host", "endpoint", "domain"
            )
            val u = firstNonBlank(
                fragmentArgs,
                "username", "user", "user_name", "login", "uname", "usuario"
            )
            val p = firstNonBlank(
                fragmentArgs,
                "password", "pass", "pwd", "senha", "user_password", "passw"
            )
            if (!b.isNullOrBlank() && !u.isNullOrBlank() && !p.isNullOrBlank()) {
                return Result(normalizeBase(b), u, p)
            }
        }

        // 2) Extras da Activity
        run {
            val b = firstNonBlank(
                activityExtras,
                "base_url", "dns", "portal_url", "server", "server_url",
                "api_base", "host", "endpoint", "domain"
            )
            val u = firstNonBlank(
                activityExtras,
                "username", "user", "user_name", "login", "uname", "usuario"
            )
            val p = firstNonBlank(
                activityExtras,
                "password", "pass", "pwd", "senha", "user_password", "passw"
            )
            if (!b.isNullOrBlank() && !u.isNullOrBlank() && !p.isNullOrBlank()) {
                return Result(normalizeBase(b), u, p)
            }
        }

        // 3) SharedPreferences padrão (incluindo aliases)
        run {
            // Reads the file Android uses for default preferences, named after the package with a
            // _preferences suffix.
            val prefs = defaultSharedPreferences(context)
            val b = firstNonBlank(
                prefs,
                "base_url", "dns", "portal_url", "server", "server_url",
                "api_base", "host", "endpoint", "domain"
            )
            val u = firstNonBlank(
                prefs,
                "username", "user", "user_name", "login", "uname", "usuario"
            )
            val p = firstNonBlank(
                prefs,
                "password", "pass", "pwd", "senha", "user_password", "passw"
            )
            if (!b.isNullOrBlank() && !u.isNullOrBlank() && !p.isNullOrBlank()) {
                return Result(normalizeBase(b), u, p)
            }
        }

        // 4) Prefs nomeadas candidatas
        run {
            val candidates = arrayOf(
                "unitv_prefs", "login_prefs", "credentials", "settings",
                "app_prefs", "user_prefs", "App", "MDAPP", "UNITV"
            )
            // Each named file is checked on its own, in array order. getSharedPreferences returns
            // an empty store for a name that was never written, so such a name just yields nulls
            // and the loop moves on.
            for (name in candidates) {
                val sp = context.getSharedPreferences(name, Context.MODE_PRIVATE)
                val b = firstNonBlank(
                    sp,
                    "base_url", "dns", "portal_url", "server", "server_url",
                    "api_base", "host", "endpoint", "domain"
                )
                val u = firstNonBlank(
                    sp,
                    "username", "user", "user_name", "login", "uname", "usuario"
                )
                val p = firstNonBlank(
                    sp,
                    "password", "pass", "pwd", "senha", "user_password", "passw"
                )
                if (!b.isNullOrBlank() && !u.isNullOrBlank() && !p.isNullOrBlank()) {
                    return Result(normalizeBase(b), u, p)
                }
            }
        }

        // 5) stream_icon (deduz base; usuário e senha de prefs)
        if (!possibleBaseFromStreamIcon.isNullOrBlank()) {
            // A string that Uri.parse cannot handle leaves uri null, so the scheme check below
            // fails and step 5 is skipped.
            val uri = try {
                Uri.parse(possibleBaseFromStreamIcon)
            } catch (_: Throwable) {
                null
            }
            if (uri?.scheme?.isNotBlank() == true && uri.authority?.isNotBlank() == true) {
                val base = "${uri.scheme}://${uri.authority}/"
                val prefs = defaultSharedPreferences(context)

                // Default preferences are tried before the named files. The sequence is lazy, so
                // named files are opened only until one of them holds a username.
                val u = firstNonBlank(
                    prefs,
                    "username", "user", "user_name", "login", "uname", "usuario"
                ) ?: // tenta também nas prefs nominais
                    listOf(
                        "unitv_prefs", "login_prefs", "credentials", "settings",
                        "app_prefs", "user_prefs", "App", "MDAPP", "UNITV"
                    ).asSequence()
                        .map { context.getSharedPreferences(it, Context.MODE_PRIVATE) }
                        .mapNotNull { sp ->
                            firstNonBlank(
                                sp,
                                "username", "user", "user_name", "login", "uname", "usuario"
                            )
                        }
                        .firstOrNull()

                // Looked up separately from the username, so the password may come from a
                // different preferences file than the username did.
                val p = firstNonBlank(
                    prefs,
                    "password", "pass", "pwd", "senha", "user_password", "passw"
                ) ?: listOf(
                    "unitv_prefs", "login_prefs", "credentials", "settings",
                    "app_prefs", "user_prefs", "App", "MDAPP", "UNITV"
                ).asSequence()
                    .map { context.getSharedPreferences(it, Context.MODE_PRIVATE) }
                    .mapNotNull { sp ->
                        firstNonBlank(
                            sp,
                            "password", "pass", "pwd", "senha", "user_password", "passw"
                        )
                    }
                    .firstOrNull()

                // No base check is needed here, because the branch is entered only with a
                // non-blank scheme and authority.
                if (!u.isNullOrBlank() && !p.isNullOrBlank()) {
                    return Result(normalizeBase(base), u, p)
                }
            }
        }

        return null
    }

    private fun defaultSharedPreferences(context: Context): SharedPreferences {
        val name = context.packageName + "_preferences"
        return context.getSharedPreferences(name, Context.MODE_PRIVATE)
    }

    /**
     * A null Bundle counts as having none of the keys. A key whose value is not a String gives
     * null from getString and is passed over.
     */
    private fun firstNonBlank(bundle: Bundle?, vararg keys: String): String? {
        if (bundle == null) return null
        for (k in keys) {
            val v = bundle.getString(k)
            if (!v.isNullOrBlank()) return v
        }
        return null
    }

    private fun firstNonBlank(sp: SharedPreferences, vararg keys: String): String? {
        for (k in keys) {
            val v = sp.getString(k, null)
            if (!v.isNullOrBlank()) return v
        }
        return null
    }

    private fun normalizeBase(base: String): String {
        var b = base.trim()
        val i = b.indexOf("player_api.php", ignoreCase = true)
        if (i >= 0) b = b.substring(0, i)
        return if (b.endsWith("/")) b else "$b/"
    }
}
