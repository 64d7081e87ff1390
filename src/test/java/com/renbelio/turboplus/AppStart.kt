/*
 * Runs the whole app by hand: starts the stub server, launches SplashActivity, then keeps
 * launching whatever activity the current screen starts, printing each screen's name.
 */
package com.renbelio.turboplus

import com.renbelio.turboplus.activities.SplashActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The README's start command: starts the stand-in server (stubs/), points the app at it and runs the
 * launcher, SplashActivity, on Robolectric (the app's host), following each screen it leads to.
 */
@RunWith(RobolectricTestRunner::class)
class AppStart {
    @Test
    fun start() {
        val server = TestApp.startServer()
        println("Stand-in server: ${server.baseUrl()}")
        var screen: android.app.Activity = TestApp.launch<SplashActivity>()
        println("Screen: ${screen.javaClass.simpleName}")
        while (true) {
            // Ends when no screen starts another within 10 seconds of real time; the server is
            // then stopped.
            val next = TestApp.nextStarted(10000) ?: break
            screen = TestApp.launch(next)
            println("Screen: ${screen.javaClass.simpleName}")
        }
        server.stop()
    }
}
