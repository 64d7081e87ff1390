/*
 * Exercises the expired-subscription dialog that the main screen shows when opened as expired:
 * expiry judged against network time with a device-clock fallback, manual reload per account
 * state, the automatic check cycle and its limit, QR generation by device id, and the login and
 * exit buttons. open() re-creates MainActivity each call and polls for the dialog; System
 * properties redirect the time and panel URLs to paths the stub does not serve to force the
 * failure branches. Counters over the stub's request log show how many checks reached the server.
 */
package com.renbelio.turboplus.dialogs

import android.app.Dialog
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.google.gson.JsonObject
import com.renbelio.turboplus.MainScreen
import com.renbelio.turboplus.MainScreen.BRUNO_EXP
import com.renbelio.turboplus.R
import com.renbelio.turboplus.TestApp
import com.renbelio.turboplus.activities.LoginActivity
import com.renbelio.turboplus.activities.LoginActivityUs
import com.renbelio.turboplus.activities.MainActivity
import com.renbelio.turboplus.utils.CacheManager
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubs.StubServer

@RunWith(RobolectricTestRunner::class)
class SubscriptionExpiredDialogTest {
    private lateinit var server: StubServer
    private lateinit var main: MainActivity
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Captured once in seconds, the unit of exp_date, so every expiry in a test is relative to the
     * same instant.
     */
    private val now = System.currentTimeMillis() / 1000

    @After
    fun stop() = server.stop()

    /** Main as the splash opens it for an expired account: with the expired dialog up. */
    private fun open(exp: Long? = BRUNO_EXP, user: String = "bruno"): Dialog {
        // expired = true opens main the way the splash does for an expired account, which is what
        // puts the dialog up.
        main = MainScreen.open(server, user, exp, expired = true)
        var d: Dialog? = null
        TestApp.runUntil { d = (main.supportFragmentManager.findFragmentByTag("SubscriptionExpiredDialog") as? DialogFragment)?.dialog; d != null }
        return d!!
    }

    private fun Dialog.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun Dialog.click(id: Int) = findViewById<View>(id).performClick()
    private fun liveListRequests() = server.requested().count { it.contains("action=get_live_streams") }

    @Test
    fun expiryIsJudgedAgainstNetworkTimeElseTheDeviceClock() {
        // The stub's time service runs two days ahead, so an expiry one day after the device clock
        // is already past by network time.
        server = TestApp.startServer { it.addProperty("time_offset", 2 * 86400) }
        var d = open(now + 86400)
        assertTrue(TestApp.runUntil { d.text(R.id.txtStatus) == "Status: ASSINATURA EXPIRADA" })
        assertEquals("Usuário: bruno", d.text(R.id.txtUsuarioLogado))
        assertTrue(d.text(R.id.txtVencimento).endsWith("(EXPIROU)"))
        assertEquals(View.VISIBLE, d.findViewById<View>(R.id.btnGerarQrCode).visibility)
        // Proves the network clock was asked, so the EXPIRADA status came from it and not from the
        // device.
        assertTrue(server.requested().contains("/worldtime/api/ip"))

        // Pointing the time lookup at a missing path makes it fail; the device clock then sees one
        // day left, hence ATIVA, the remaining-days text and no QR button.
        System.setProperty("turboplus.time_url", server.baseUrl() + "missing")
        d = open(now + 86400)
        assertTrue(TestApp.runUntil { d.text(R.id.txtStatus) == "Status: ASSINATURA ATIVA" })
        assertTrue(d.text(R.id.txtVencimento).endsWith("restantes)"))
        assertEquals(View.GONE, d.findViewById<View>(R.id.btnGerarQrCode).visibility)
    }

    @Test
    fun recarregarAsksTheServerAgain() {
        server = TestApp.startServer { it.addProperty("lists_for_unusable", true) }
        val d = open()
        fun recarregar(user: String, toast: String) {
            // Storing another login lets the same open dialog reload as a different account
            // without reopening main.
            TestApp.saveLogin(server, user, user + "123")
            d.click(R.id.btnRecarregar)
            assertTrue(toast, TestApp.runUntil { ShadowToast.getTextOfLatestToast() == toast })
        }
        recarregar("bruno", "Sua assinatura ainda está expirada.")
        // After a failed reload the status shows how long ago the account expired, in days, hours
        // and minutes.
        assertTrue(TestApp.runUntil { d.text(R.id.txtStatus).matches(Regex("Expirado há \\d+d \\d+h \\d+m")) })
        recarregar("dora", "Sua conta foi desativada.")
        recarregar("carla", "Sua lista ainda não está disponível.") // carla is unknown to dns1
        // None of the three failures closes the dialog, and the button gets its Recarregar label
        // back after each.
        assertTrue(d.isShowing)
        assertEquals("Recarregar", d.text(R.id.btnRecarregar))

        server.markPaid("bruno")
        // Once bruno is marked paid, the reload restores the connection, closes the dialog and
        // caches a later expiry.
        recarregar("bruno", "Conexão restaurada!")
        assertTrue(TestApp.runUntil { !d.isShowing })
        assertTrue(CacheManager.loadUserInfo(app)!!.exp_date!! > now)
    }

    @Test
    fun automaticCheckEvery120sStopsAfter10() {
        server = TestApp.startServer()
        val d = open()
        val before = liveListRequests()
        // Sixty seconds into the first 120-second wait, the counter reads about one minute left
        // for check 1 of 10.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60))
        assertTrue(d.text(R.id.txtContador).startsWith("Verificação 1/10 em: 1:0"))
        for (i in 1..10) {
            // 125 seconds covers one 120-second interval plus margin, so each step should add
            // exactly one live-list request.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(125))
            assertTrue("check $i", TestApp.runUntil { liveListRequests() == before + i })
        }
        assertTrue(TestApp.runUntil { d.text(R.id.txtContador) == "✓ Limite de 10 verificações atingido" })
        assertFalse(d.findViewById<Button>(R.id.btnRecarregar).isEnabled)
        // Five more minutes idle adds no request, so the cycle stopped at ten and the dialog stays
        // up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(300))
        assertEquals(before + 10, liveListRequests())
        assertTrue(d.isShowing)
    }

    @Test
    fun gerarQrCodeDrawsThePayUrlOrTellsTheFailure() {
        server = TestApp.startServer()
        val d = open()
        fun gerar(device: String, toast: String) {
            // The QR lookup is keyed to this device id, so changing it switches between a known
            // and an unknown device.
            Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, device)
            d.click(R.id.btnGerarQrCode)
            assertTrue(toast, TestApp.runUntil { ShadowToast.getTextOfLatestToast() == toast })
            // The button label returns to its default after success and after every failure.
            assertEquals("Gerar QR Code", d.text(R.id.btnGerarQrCode))
        }
        gerar("dev-bruno", "QR Code gerado com sucesso!")
        assertEquals(server.baseUrl() + "pay/bruno", MainScreen.decodeQr(d.findViewById(R.id.imgQrCode)))
        assertEquals("Escaneie o QR Code para realizar o pagamento", d.text(R.id.txtMessage))
        gerar("dev-desconhecido", "Dispositivo não encontrado")
        assertEquals("Erro ao gerar QR Code. Tente novamente.", d.text(R.id.txtMessage))
        assertEquals(View.GONE, d.findViewById<View>(R.id.imgQrCode).visibility)
        // The panel URL at a missing path makes the QR request get a 404, which is shown as the
        // toast text.
        System.setProperty("turboplus.panel_url", server.baseUrl() + "missing/")
        gerar("dev-bruno", "Erro HTTP: 404")
    }

    @Test
    fun loginOpensThePanelsLoginScreenWithTheDataClearedAndSairLeaves() {
        // login_type login2 sends the login button to LoginActivityUs; the saved username and
        // cached user info must be cleared first.
        server = TestApp.startServer { it.addProperty("login_type", "login2") }
        open().click(R.id.btnLogin)
        assertEquals(LoginActivityUs::class.java.name, TestApp.nextStarted()?.component?.className)
        assertNull(TestApp.prefs().getString("username", null))
        assertNull(CacheManager.loadUserInfo(app))
        assertTrue(main.isFinishing)

        // With the panel unreachable, the login button falls back to LoginActivity.
        System.setProperty("turboplus.panel_url", server.baseUrl() + "missing/")
        open().click(R.id.btnLogin)
        assertEquals(LoginActivity::class.java.name, TestApp.nextStarted()?.component?.className)

        // Each open() builds a new main, so this checks that Sair finishes that new one.
        open().click(R.id.btnSair)
        assertTrue(main.isFinishing)
    }
}
