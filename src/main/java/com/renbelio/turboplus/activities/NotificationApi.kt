/*
 * Wraps two platform calls for MainActivity's update download: building a NotificationChannel and
 * looking up a system service from the activity. noop has an empty body.
 */
package com.renbelio.turboplus.activities

import android.app.NotificationChannel

internal object NotificationApi {
    /**
     * Callers must check that the device runs API 26 or newer before calling, since
     * NotificationChannel does not exist below that level.
     */
    @androidx.annotation.RequiresApi(android.os.Build.VERSION_CODES.O)
    @androidx.annotation.NonNull
    fun createNotificationChannel(id: String, @androidx.annotation.NonNull
    name: CharSequence, importance: Int): NotificationChannel {
        // The channel only takes effect once it is passed to
        // NotificationManager.createNotificationChannel, as MainActivity does.
        return NotificationChannel(id, name, importance)
    }

    @androidx.annotation.NonNull
    fun <T> getSystemService(@androidx.annotation.NonNull
    activity: com.renbelio.turboplus.activities.MainActivity, @androidx.annotation.NonNull
    serviceClass: java.lang.Class<T>): T? {
        // Returns null when the activity offers no service for the given class.
        return activity.getSystemService(serviceClass)
    }

    fun noop() {}
}
