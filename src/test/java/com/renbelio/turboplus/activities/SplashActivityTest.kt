package com.renbelio.turboplus.activities

import com.renbelio.turboplus.TestApp
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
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
        System.setProperty("turboplus.panel_url", server!!.baseUrl() + "missing/")
        assertEquals(LoginActivityUs::class.java.name, firstScreen())
    }
}
