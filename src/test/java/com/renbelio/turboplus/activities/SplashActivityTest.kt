/*
 * Checks where SplashActivity sends the user. The panel's login_type picks the login screen, and a
 * panel error falls back to LoginActivityUs. A saved login is checked on the panel's servers, and
 * the account state and channel cache then choose between the main screen, its error or expired
 * dialog, and the login screen. firstScreen and next both launch the splash and read the intent it
 * started.
 */
package com.renbelio.turboplus.activities

import android.content.Intent
import com.renbelio.turboplus.TestApp
import com.renbelio.turboplus.models.LiveStream
import com.renbelio.turboplus.utils.CacheManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast
import stubs.StubServer

@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {
    private var server: StubServer? = null

    @After
    fun stop() { server?.stop() }

    private fun firstScreen(): String? {
        TestApp.launch<SplashActivity>()
        return TestApp.nextStarted()?.component?.className
    }

    @Test
    fun freshStartOpensTheLoginScreenOfThePanelsType() {
        server = TestApp.startServer()
        assertEquals(LoginActivity::class.java.name, firstScreen())
    }

    @Test
    fun loginType2OpensLoginActivityUs() {
        server = TestApp.startServer { it.addProperty("login_type", "login2") }
        assertEquals(LoginActivityUs::class.java.name, firstScreen())
    }

    @Test
    fun panelErrorFallsBackToLoginActivityUs() {
        server = TestApp.startServer()
        // Pointing the panel URL at a path the stub does not serve makes the panel request fail.
        System.setProperty("turboplus.panel_url", server!!.baseUrl() + "missing/")
        assertEquals(LoginActivityUs::class.java.name, firstScreen())
    }

    private fun next(): Intent {
        TestApp.launch<SplashActivity>()
        return TestApp.nextStarted()!!
    }

    /**
     * A plain main start carries no extras, so neither dialog is requested.
     */
    private fun Intent.isPlainMain() = component!!.className == MainActivity::class.java.name && extras == null

    @Test
    fun savedLoginIsCheckedOnTheFirstActiveDnsThenTheCacheDecides() {
        server = TestApp.startServer(::quotedTitlesAndANull)
        TestApp.saveLogin(server!!, "carla", "carla123") // saved on dns1; carla lives on dns3 only
        // The login succeeds on dns3, but with no channels cached the main screen is asked to show
        // its error dialog.
        assertTrue(next().getBooleanExtra("SHOW_ERROR_DIALOG", false)) // no channels cached
        val prefs = TestApp.prefs()
        // The server that accepted the login replaces the saved base URL, and its title is stored
        // with the quotes kept.
        assertEquals(server!!.baseUrl() + "dns3/", prefs.getString("baseUrl", null))
        assertEquals("Servidor Reserva \"HD\"", prefs.getString("DNS_CONFIG_TITLE", null))

        CacheManager.saveStreams(RuntimeEnvironment.getApplication(), List(5) { LiveStream(it, "C$it", "", "1", null) })
        // With five channels cached, a successful check opens the main screen with no extras.
        assertTrue(next().isPlainMain())
        server!!.stop() // unreachable: the cache decides
        // With the server stopped, the cached channels still lead to the main screen, and a toast
        // says the cache is being used.
        assertTrue(next().isPlainMain())
        assertEquals("Problema ao conectar com o servidor. Usando dados em cache.", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun expiredAccountGetsTheExpiredDialogAndADisabledOneIsLoggedOut() {
        server = TestApp.startServer()
        TestApp.saveLogin(server!!, "bruno", "bruno123")
        // An expired account still reaches the main screen, flagged to show the expired dialog.
        assertTrue(next().getBooleanExtra("SHOW_EXPIRED_DIALOG", false))
        TestApp.saveLogin(server!!, "dora", "dora123")
        assertEquals(LoginActivity::class.java.name, firstScreen())
        assertEquals("Sua conta foi desativada ou a sessão expirou.", ShadowToast.getTextOfLatestToast())
        // A disabled account is sent to the login screen and its saved username is removed.
        assertFalse(TestApp.prefs().contains("username"))
    }

    @Test
    fun recoveredDeviceIsCheckedWithTheRecoveredLogin() {
        server = TestApp.startServer()
        setDeviceId("dev-carla")
        // With only a device id set, the splash reaches the main screen, and the saved login
        // afterwards is carla's.
        assertEquals(MainActivity::class.java.name, next().component!!.className)
        assertEquals("carla", TestApp.prefs().getString("username", null))
    }
}
