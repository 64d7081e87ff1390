/*
 * Checks that the logo, the background and the login screen's QR image are fetched from the panel,
 * written to cache files and shown. The first test compares the cache bytes with the stub's files
 * and checks the requested paths. The second points the panel at an unserved path so default image
 * paths are fetched. It then points the panel at an address with no server and checks that the
 * images still appear, taken from the cache files.
 */
package com.renbelio.turboplus.views

import android.graphics.drawable.BitmapDrawable
import android.widget.ImageView
import com.renbelio.turboplus.MainScreen
import com.renbelio.turboplus.R
import com.renbelio.turboplus.TestApp
import com.renbelio.turboplus.activities.LoginActivity
import java.io.File
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubs.StubServer

@RunWith(RobolectricTestRunner::class)
class PanelImageViewsTest {
    private lateinit var server: StubServer
    private val app = RuntimeEnvironment.getApplication()

    @After
    fun stop() = server.stop()

    /**
     * Each image type is cached as images/<type>_current.cache under the app's cache directory.
     */
    private fun cached(type: String) = File(app.cacheDir, "images/${type}_current.cache")

    @Test
    fun logoBackgroundAndQrComeFromThePanelCachedAndShown() {
        server = TestApp.startServer()
        val main = MainScreen.open(server, "ana", 2208988800L)
        val logo = main.findViewById<ImageView>(R.id.image_slclogo)
        val bg = main.findViewById<BackgroundView>(R.id.imgBackground)!!
        assertTrue(TestApp.runUntil { logo.drawable is BitmapDrawable && bg.background is BitmapDrawable })
        // The cached bytes must equal the stub's source files exactly.
        assertArrayEquals(File("stubs/img/logo.png").readBytes(), cached("logo").readBytes())
        assertArrayEquals(File("stubs/img/bg.png").readBytes(), cached("background").readBytes())
        // For each image, both the API action and the image file itself must have been requested.
        assertTrue(server.requested().containsAll(listOf("/panel/api.php?action=get_logo", "/panel/public/images/logo.png",
            "/panel/api.php?action=get_fundo", "/panel/public/images/bg.png")))

        val qr = TestApp.launch<LoginActivity>().findViewById<ImageView>(R.id.sideImage)
        assertTrue(TestApp.runUntil { qr.drawable is BitmapDrawable })
        assertArrayEquals(File("stubs/img/qr.png").readBytes(), cached("qrcode").readBytes())
    }

    @Test
    fun withoutThePanelTheDefaultPathsThenTheCacheAreUsed() {
        server = TestApp.startServer()
        // With this base the API calls fail, and the app then requests default paths under the
        // same base; the default background is a .jpg, while the panel served a .png.
        System.setProperty("turboplus.panel_url", server.baseUrl() + "missing/")
        MainScreen.open(server, "ana", 2208988800L)
        assertTrue(TestApp.runUntil {
            server.requested().containsAll(listOf("/missing/public/images/logo.png", "/missing/public/images/bg.jpg")) &&
                cached("logo").exists() && cached("background").exists()
        })

        // Nothing listens on port 1 of the loopback address, so every request fails and the images
        // can only come from the files cached in the first step.
        System.setProperty("turboplus.panel_url", "http://127.0.0.1:1/")
        val main = MainScreen.open(server, "ana", 2208988800L)
        val logo = main.findViewById<ImageView>(R.id.image_slclogo)
        assertTrue(TestApp.runUntil { logo.drawable is BitmapDrawable && main.findViewById<BackgroundView>(R.id.imgBackground)!!.background is BitmapDrawable })
    }
}
