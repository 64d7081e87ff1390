/*
 * Robolectric tests of both login screens against the stub server. Each test reaches LoginActivity
 * through loginScreen, which starts the server and follows the splash screen. The file-level
 * helpers type credentials, set the device ID, reshape the panel data and check that MainActivity
 * was started next. The @After hook stops the server that loginScreen stored.
 */
package com.renbelio.turboplus.activities

import android.app.Activity
import android.os.Debug
import android.provider.Settings
import android.view.View
import android.widget.EditText
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.renbelio.turboplus.R
import com.renbelio.turboplus.TestApp
import com.renbelio.turboplus.data.SecurityChecker
import com.renbelio.turboplus.utils.CacheManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowToast
import stubs.StubServer

/** Types a login on either login screen, taps Entrar and, with [wait], waits until its modal closes. */
internal fun Activity.enter(user: String, pass: String, wait: Boolean = true): String? {
    findViewById<EditText>(R.id.edtUser).setText(user)
    findViewById<EditText>(R.id.edtPass).setText(pass)
    findViewById<View>(R.id.btnEntrar).performClick()
    // Without wait the click returns at once, while the login is still running. Either way, the
    // returned toast may be an older one unless ShadowToast was reset.
    if (wait) TestApp.runUntil { findViewById<View>(R.id.modalProgressContainer).visibility == View.GONE }
    return ShadowToast.getTextOfLatestToast()
}

/**
 * DeviceTestManager.getDeviceId reads this ANDROID_ID, so the ID shown and sent to the panel is
 * the one set here.
 */
internal fun setDeviceId(id: String) =
    Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, id)

/** The panel's DNS titles carry quotes and max_retries comes as null: the rest of each config still counts. */
internal fun quotedTitlesAndANull(data: JsonObject) = data.getAsJsonArray("dns").map { it.asJsonObject }.forEach {
    // A title "Servidor Principal" becomes Servidor Principal "HD". max_retries is removed
    // outright, so the key is absent rather than null.
    it.addProperty("title", it.get("title").asString + " \"HD\"")
    it.remove("max_retries")
}

/**
 * False both when another activity started and when nothing started within 20 seconds.
 */
internal fun mainStarted() = TestApp.nextStarted()?.component?.className == MainActivity::class.java.name

@RunWith(RobolectricTestRunner::class)
class LoginActivityTest {
    private lateinit var server: StubServer

    @After
    fun stop() { server.stop() }

    /** A fresh device: the splash leads to LoginActivity (login type 1); waits until the form is set up. */
    private fun loginScreen(edit: (JsonObject) -> Unit = {}): LoginActivity {
        server = TestApp.startServer(edit)
        TestApp.launch<SplashActivity>()
        // Fails with a NullPointerException if the splash starts no screen.
        val login = TestApp.launch(TestApp.nextStarted()!!) as LoginActivity
        assertTrue(TestApp.runUntil { login.binding.txtDeviceId.text.startsWith("ID: ") })
        return login
    }

    @Test
    fun loginSavesTheListsAndTheDnsConfigOfTheAcceptingServer() {
        setDeviceId("dev-nova")
        val login = loginScreen(::quotedTitlesAndANull)
        assertEquals("ID: dev-nova", login.binding.txtDeviceId.text.toString())
        login.enter("ana", "ana123", wait = false)
        assertTrue(mainStarted())
        val prefs = TestApp.prefs()
        // Either DNS may be saved as baseUrl, so the expected title is looked up by the saved DNS
        // path with the server base stripped.
        val title = mapOf("dns1/" to "Servidor Principal \"HD\"", "dns3/" to "Servidor Reserva \"HD\"")
        assertEquals(title[prefs.getString("baseUrl", "")!!.removePrefix(server.baseUrl())],
            prefs.getString("DNS_CONFIG_TITLE", null))
        assertEquals("ana", prefs.getString("username", null))
        assertEquals(8, CacheManager.loadStreams(login)!!.size)
    }

    @Test
    fun emptyFieldsWrongPasswordAndExpiredAccountAreRefused() {
        val login = loginScreen()
        // A password of a single space counts as empty.
        assertEquals("Preencha usuário e senha", login.enter("ana", " "))
        val refused = "Falha ao autenticar. Verifique usuário, senha ou tente mais tarde."
        assertEquals(refused, login.enter("ana", "errada"))
        // The wrong-password and expired cases show the same text, so the toast is reset to prove
        // the second one was shown anew.
        ShadowToast.reset()
        assertEquals(refused, login.enter("bruno", "bruno123"))
        // Half a second with no started activity shows the expired account stayed on the login
        // screen.
        assertTrue(TestApp.nextStarted(500) == null)
    }

    @Test
    fun noDnsOnThePanel() {
        val login = loginScreen { it.add("dns", JsonArray()) }
        assertEquals("Nenhuma DNS válida encontrada ou falha ao buscar a lista.", login.enter("ana", "ana123"))
    }

    @Test
    fun cancelAndBackStopOnlyTheRunningLoginSoARetryWorks() {
        val login = loginScreen()
        login.enter("ana", "ana123", wait = false)
        login.findViewById<View>(R.id.btnCancelModal).performClick()
        assertEquals("Operação cancelada pelo usuário", ShadowToast.getTextOfLatestToast())
        login.enter("ana", "ana123", wait = false)
        @Suppress("DEPRECATION") login.onBackPressed()
        assertEquals("Operação cancelada", ShadowToast.getTextOfLatestToast())
        login.enter("ana", "ana123", wait = false)
        // After two stopped attempts the third still reaches MainActivity. The latest toast is
        // unchanged, so the stopped runs posted no late failure.
        assertTrue(mainStarted())
        assertEquals("Operação cancelada", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun automaticTrialGetsOneAccountPerDevice() {
        setDeviceId("dev-teste")
        val login = loginScreen()
        login.binding.btnTesteAutomatico.performClick()
        assertTrue(mainStarted())
        val trialSteps = listOf("can_perform_test", "get_chatbot_credentials", "register_test")
        // Reduces each request to its action, so "...api.php?action=register_test&device_id=x"
        // gives "register_test". Only trial actions are kept, so the equality checks both the
        // order and that each ran once.
        assertEquals(trialSteps, server.requested().map { it.substringAfter("action=", "").substringBefore('&') }
            .filter { it in trialSteps })
        assertTrue(TestApp.prefs().getString("username", "")!!.isNotEmpty())

        val again = TestApp.launch<LoginActivity>()
        assertTrue(TestApp.runUntil { again.binding.txtDeviceId.text.isNotEmpty() })
        again.binding.btnTesteAutomatico.performClick()
        assertTrue(TestApp.runUntil {
            ShadowToast.getTextOfLatestToast() == "Você já fez o teste. Entre em contato com o suporte."
        })
        // The second attempt stops before fetching credentials, so that action is still counted
        // once.
        assertEquals(1, server.requested().count { "get_chatbot_credentials" in it })
    }

    /** A debugger is attached. */
    @Implements(Debug::class)
    class DebuggerAttached {
        companion object {
            @JvmStatic @Implementation
            fun isDebuggerConnected() = true
        }
    }

    @Test
    @Config(shadows = [DebuggerAttached::class])
    fun aFailedSecurityCheckStopsBothLoginScreensAndTheTrial() {
        val login = loginScreen()
        assertEquals(2, SecurityChecker.getSecurityLevel())
        assertEquals("Verificação de segurança falhou", login.enter("ana", "ana123"))
        ShadowToast.reset()
        login.binding.btnTesteAutomatico.performClick()
        assertEquals("Verificação de segurança falhou", ShadowToast.getTextOfLatestToast())
        ShadowToast.reset()
        assertEquals("Verificação de segurança falhou", TestApp.launch<LoginActivityUs>().enter("ana", "ana123"))
        // No player_api or can_perform_test request was made, so the check runs before any network
        // call.
        assertTrue(server.requested().none { "player_api" in it || "can_perform_test" in it })
    }
}
