package com.renbelio.turboplus.activities

import android.app.NotificationChannel

internal object ExternalSyntheticApiModelOutline0 {
    /**
     * Callers must check that the device runs API 26 or newer before calling, since
     * NotificationChannel does not exist below that level.
     */
    @androidx.annotation.RequiresApi(26)
    @androidx.annotation.NonNull
    fun createNotificationChannel(s: String, @androidx.annotation.NonNull
    sequence: CharSequence, i: Int): NotificationChannel {
        return NotificationChannel(s, sequence, i)
    }

    @androidx.annotation.NonNull
    fun <T> getSystemService(@androidx.annotation.NonNull
    activity: com.renbelio.turboplus.activities.MainActivity, @androidx.annotation.NonNull
    c: java.lang.Class<T>): T? {
        // Returns null when the activity offers no service for the given class.
        return activity.getSystemService(c)
    }

    fun noop() {}
}
