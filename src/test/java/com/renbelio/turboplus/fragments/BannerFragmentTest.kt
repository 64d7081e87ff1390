/*
 * Tests the highlights fragment: the banner list is fetched from the stub, images are downloaded
 * into BannerCacheManager, and a slideshow moves through them by buttons and by timer. A second
 * opening must reuse the cache, fetching only the list again. A raw socket serves a truncated
 * image to show that a partial download is not cached, and a failing banner service must fall back
 * to three placeholder images.
 */
package com.renbelio.turboplus.fragments

import android.os.Looper
import android.view.View
import com.renbelio.turboplus.MainScreen
import com.renbelio.turboplus.R
import com.renbelio.turboplus.TestApp
import com.renbelio.turboplus.activities.MainActivity
import com.renbelio.turboplus.utils.BannerCacheManager
import java.net.ServerSocket
import java.time.Duration
import kotlin.concurrent.thread
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.StubServer

@RunWith(RobolectricTestRunner::class)
class BannerFragmentTest {
    private lateinit var server: StubServer
    private lateinit var main: MainActivity

    @After
    fun stop() = server.stop()

    /**
     * Clicks the highlights button and runs the main looper so the fragment transaction commits
     * before reading the container.
     */
    private fun destaques(): BannerFragment {
        main.findViewById<View>(R.id.btnDestaqueSlc).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        return main.supportFragmentManager.findFragmentById(R.id.fragment_container) as BannerFragment
    }

    /**
     * Counts image downloads by path, so cache hits show up as no change in this number.
     */
    private fun imageRequests() = server.requested().count { it.startsWith("/img/banner") }

    @Test
    fun downloadsCachesAndSlidesTheBanners() {
        server = TestApp.startServer()
        main = MainScreen.open(server, "ana", 2208988800L)
        var f = destaques()
        // getStatus() reports count, cached images, slideshow state and current index; this waits
        // for all three banners to be cached.
        assertTrue(TestApp.runUntil { f.getStatus().startsWith("Banners: 3, Cache: 3, Slideshow: true") })
        fun index() = f.getStatus().substringAfter("Index: ").toInt()
        val i = index()
        main.findViewById<View>(R.id.btn_next).performClick()
        // Next wraps modulo 3: from index 2 it goes to 0.
        assertEquals((i + 1) % 3, index())
        main.findViewById<View>(R.id.btn_prev).performClick()
        main.findViewById<View>(R.id.btn_prev).performClick()
        // Next then two prev moves one step back overall: from i = 0 that is 1, 0, then 2, which
        // equals (0 + 2) % 3.
        assertEquals((i + 2) % 3, index())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        // Five seconds of slideshow advance one step, from (i + 2) % 3 back to i.
        assertEquals(i, index())

        // A condition that is never true just waits two seconds so any download still running
        // finishes before counting.
        TestApp.runUntil(2000) { false }
        val downloads = imageRequests()
        f = destaques()
        assertTrue(TestApp.runUntil { f.getStatus().startsWith("Banners: 3, Cache: 3") })
        TestApp.runUntil(1000) { false }
        assertEquals(downloads, imageRequests())
        // One banner-list request per opening, while images came from the cache the second time.
        assertEquals(2, server.requested().count { it.startsWith("/banners/api.php") })
    }

    @Test
    fun aDownloadCutOffMidwayIsNotKeptAsACachedBanner() {
        server = TestApp.startServer()
        // Port 0 lets the system pick a free port for this one-connection server.
        val cut = ServerSocket(0)
        thread {
            cut.accept().use { c ->
                c.getInputStream().read(ByteArray(4096))
                // The header promises 8000 bytes but only 4000 are sent before the socket closes,
                // cutting the body short.
                c.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 8000\r\n\r\n".toByteArray() + ByteArray(4000))
            }
        }
        val url = "http://localhost:${cut.localPort}/banner.png"
        val app = RuntimeEnvironment.getApplication()
        // The first element of the returned pair is null when the image was not stored.
        assertNull(runBlocking { BannerCacheManager.cacheBannerImage(app, url, "Cortado") }.first)
        assertNull(BannerCacheManager.getCachedBanner(app, url))
        cut.close()
    }

    @Test
    fun fallbackBannersWhenTheServiceFails() {
        server = TestApp.startServer()
        // The banner service at a missing path fails, so the fragment must use its fallback
        // banners.
        System.setProperty("turboplus.banner_url", server.baseUrl() + "missing/")
        main = MainScreen.open(server, "ana", 2208988800L)
        val f = destaques()
        assertTrue(TestApp.runUntil {
            // Each of the three fallback images must have been requested from the stub by its
            // placeholder URL.
            listOf("007ACC", "28A745", "DC3545").all { c -> server.requested().any { it.startsWith("/800x200/$c/FFFFFF?text=Banner") } }
        })
        // Fallback banners are shown but none of them is cached.
        assertTrue(f.getStatus().startsWith("Banners: 3, Cache: 0"))
    }
}
