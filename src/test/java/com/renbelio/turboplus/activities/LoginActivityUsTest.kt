/*
 * Drives the second login screen, reached through the splash, against a stub panel and checks how
 * it walks the panel's server list. Servers that fail are reported one by one until one accepts
 * the credentials. Accounts that every server refuses get a single message, and an empty server
 * list is reported before any attempt. loginUsScreen must run first in each test because it starts
 * the server that stop() closes.
 */
package com.renbelio.turboplus.activities

import android.widget.TextView
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.renbelio.turboplus.R
import com.renbelio.turboplus.TestApp
import com.renbelio.turboplus.utils.CacheManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import stubs.StubServer

@RunWith(RobolectricTestRunner::class)
class LoginActivityUsTest {
    private lateinit var server: StubServer

    @After
    fun stop() { server.stop() }

    /** The panel's login type is login2: the splash leads to LoginActivityUs. */
    private fun loginUsScreen(edit: (JsonObject) -> Unit = {}): LoginActivityUs {
        // login_type is set before edit runs, so a caller's edit can still change it or other
        // panel fields. The splash reads this field to pick which login screen to start.
        server = TestApp.startServer { it.addProperty("login_type", "login2"); edit(it) }
        TestApp.launch<SplashActivity>()
        return TestApp.launch(TestApp.nextStarted()!!) as LoginActivityUs
    }

    @Test
    fun serversAreTriedInTurnUntilOneLogsIn() {
        val us = loginUsScreen()
        us.enter("carla", "carla123", wait = false) // carla lives on dns3 only; dns2 is down
        val extra = us.findViewById<TextView>(R.id.modalAdditionalMessage)
        val seen = mutableSetOf<String>()
        // The extra-message view is overwritten as each server is tried, so its text is sampled on
        // every poll into a set until the activity finishes. Checking only at the end would see
        // just the last message.
        TestApp.runUntil { seen += extra.text.toString(); us.isFinishing }
        assertTrue(seen.toString(), seen.containsAll(listOf("Servidor 1 indisponível, tentando próximo...",
            "Servidor 2 indisponível, tentando próximo...", "Carregando séries...")))
        assertTrue(mainStarted())
        // The server that answered is saved as baseUrl, so later requests go to dns3 and not to
        // the first server in the list.
        assertEquals(server.baseUrl() + "dns3/", TestApp.prefs().getString("baseUrl", null))
        assertEquals(8, CacheManager.loadStreams(us)!!.size)
    }

    @Test
    fun refusedAndExpiredAccountsReachNoServer() {
        val us = loginUsScreen()
        val none = "Não foi possível conectar em nenhum servidor. Verifique suas credenciais e conexão."
        assertEquals(none, us.enter("dora", "dora123"))
        // Clearing the toast record means dora's identical message cannot satisfy bruno's check.
        ShadowToast.reset()
        assertEquals(none, us.enter("bruno", "bruno123"))
        // Waiting 500 ms with nothing started shows that neither refused login moved on to another
        // screen.
        assertTrue(TestApp.nextStarted(500) == null)
    }

    @Test
    fun noServerOnThePanel() {
        // The edit replaces the panel's dns entry with an empty array, so the screen has no server
        // to try.
        val us = loginUsScreen { it.add("dns", JsonArray()) }
        assertEquals("Nenhum servidor DNS disponível encontrado.", us.enter("ana", "ana123"))
    }
}
