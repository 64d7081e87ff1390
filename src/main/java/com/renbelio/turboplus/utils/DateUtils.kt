/*
 * Reformats date and time strings into display forms using the device's default locale. If parsing
 * throws, the input is returned unchanged.
 */
package com.renbelio.turboplus.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object DateUtils {
    fun formatEventDate(dateString: String): String {
        return try {
            // Formatters are created on each call, so concurrent callers never share a
            // SimpleDateFormat, which is not thread-safe.
            val inputFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
            val outputFormat = SimpleDateFormat("EEEE, MMMM d, yyyy", Locale.getDefault())
            // A parse exception goes to the catch and returns the input; the Date() fallback
            // applies only if parse returns null.
            val date = inputFormat.parse(dateString) ?: Date()
            outputFormat.format(date)
        } catch (e: Exception) {
            dateString // retorna o original se der erro
        }
    }

    fun formatEventTime(timeString: String): String {
        return try {
            val inputFormat = SimpleDateFormat("HH:mm:ss", Locale.getDefault())
            val outputFormat = SimpleDateFormat("HH:mm", Locale.getDefault())
            val time = inputFormat.parse(timeString) ?: Date()
            outputFormat.format(time)
        } catch (e: Exception) {
            timeString // retorna o original se der erro
        }
    }
}
