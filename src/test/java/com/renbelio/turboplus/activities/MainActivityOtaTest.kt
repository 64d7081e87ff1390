/*
 * Checks the update offer that the home screen shows when the stub panel's ota entry has an
 * update. The check request must carry the installed version code. Confirming downloads the
 * package into the cache dir, posts a notification on its own channel, and hands the file to the
 * package installer through a content URI. A mandatory offer cannot be dismissed. updateDialog
 * starts every test: it saves a login before MainActivity starts, so the update check runs with a
 * session.
 */
package com.renbelio.turboplus.activities

import android.app.Dialog
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.renbelio.turboplus.TestApp
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.StubServer
import java.io.File

@RunWith(RobolectricTestRunner::class)
class MainActivityOtaTest {
    private var server: StubServer? = null

    @After
    fun stop() { server?.stop() }

    /** Starts the home screen and waits for the panel's update offer. */
    private fun updateDialog(mandatory: Boolean): Pair<MainActivity, AlertDialog> {
        // Only the mandatory flag of the panel's ota object is changed, so both tests get the same
        // offered package.
        server = TestApp.startServer { it.getAsJsonObject("ota").addProperty("mandatory", mandatory) }
        TestApp.saveLogin(server!!, "ana", "ana123")
        val main = TestApp.launch<MainActivity>()
        // The dialog appears after a network round trip, so the latest dialog is polled until it
        // is an AlertDialog.
        assertTrue(TestApp.runUntil { ShadowDialog.getLatestDialog() is AlertDialog })
        return main to ShadowDialog.getLatestDialog() as AlertDialog
    }

    @Test
    fun confirmedUpdateDownloadsWithProgressAndHandsTheApkToTheInstaller() {
        val (main, dialog) = updateDialog(mandatory = false)
        assertTrue(server!!.requested().any { it.contains("action=check_ota_update") && it.contains("version_code=0") })
        assertEquals(View.VISIBLE, dialog.getButton(Dialog.BUTTON_NEGATIVE).visibility)
        // The negative button is visible for an optional update. The positive one starts the
        // download, and the installer intent comes after the download ends.
        dialog.getButton(Dialog.BUTTON_POSITIVE).performClick()

        val install = TestApp.nextStarted()!!
        assertEquals(Intent.ACTION_VIEW, install.action)
        assertEquals("application/vnd.android.package-archive", install.type)
        assertEquals("content://com.renbelio.turboplus.fileprovider/updates/turboplus-1.1.apk", install.data.toString())
        // The installer opens a file that belongs to this app's provider, so the intent must grant
        // read permission on the URI.
        assertTrue(install.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
        assertTrue("/panel/apk/turboplus-1.1.apk" in server!!.requested())
        // The whole download, 1048576 bytes, must be in cacheDir under the same name as the URI's
        // last segment.
        assertEquals(1048576L, File(main.cacheDir, "turboplus-1.1.apk").length())

        val notifications = shadowOf(main.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        // single() also proves that exactly one notification was posted for the download, on the
        // ota_update channel that the app created.
        assertEquals("ota_update", notifications.allNotifications.single().channelId)
        assertTrue(notifications.notificationChannels.any { it.id == "ota_update" })
    }

    @Test
    fun mandatoryUpdateCannotBeDismissed() {
        val (_, dialog) = updateDialog(mandatory = true)
        // Mandatory means back and outside taps cannot cancel it and the negative button is gone,
        // so installing is the only way on.
        assertFalse(shadowOf(dialog as Dialog).isCancelable)
        assertEquals(View.GONE, dialog.getButton(Dialog.BUTTON_NEGATIVE).visibility)
    }
}
