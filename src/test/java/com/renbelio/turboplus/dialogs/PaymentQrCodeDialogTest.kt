/*
 * Checks the payment dialog reached from the main screen of an expired account: the QR must encode
 * the stub's pay URL for bruno, a 30-minute countdown must run, and each check must query the
 * account's user info again. The helper open() starts the stub, sets the device id the payment
 * lookup uses, and polls until the DialogFragment's dialog exists. verificar() counts user-info
 * requests before and after a click, so each call waits for exactly one new check to finish.
 */
package com.renbelio.turboplus.dialogs

import android.app.Dialog
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.renbelio.turboplus.MainScreen
import com.renbelio.turboplus.MainScreen.BRUNO_EXP
import com.renbelio.turboplus.R
import com.renbelio.turboplus.TestApp
import com.renbelio.turboplus.utils.CacheManager
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubs.StubServer

@RunWith(RobolectricTestRunner::class)
class PaymentQrCodeDialogTest {
    private lateinit var server: StubServer
    private val app = RuntimeEnvironment.getApplication()

    @After
    fun stop() = server.stop()

    /** Main of the expired account bruno (device dev-bruno), then its payment button. */
    private fun open(): Dialog {
        // The stub is started here rather than in a setup method, and stop() assumes every test
        // calls open().
        server = TestApp.startServer()
        // The payment request is keyed to the device id; dev-bruno is the device the stub links to
        // bruno.
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "dev-bruno")
        val main = MainScreen.open(server, "bruno", BRUNO_EXP)
        main.findViewById<View>(R.id.btnPaySlc).performClick()
        var d: Dialog? = null
        // The fragment and its dialog appear only after the click's work runs, so this polls
        // instead of reading them once.
        TestApp.runUntil { d = (main.supportFragmentManager.findFragmentByTag("PaymentQrCodeDialog") as? DialogFragment)?.dialog; d != null }
        return d!!
    }

    private fun Dialog.text(id: Int) = findViewById<TextView>(id).text.toString()
    /**
     * Each payment check fetches bruno's user info with these credentials, so this count tells how
     * many checks have reached the server.
     */
    private fun userInfoRequests() = server.requested().count { it.endsWith("player_api.php?username=bruno&password=bruno123") }

    private fun Dialog.verificar() {
        val n = userInfoRequests()
        findViewById<View>(R.id.btnVerificarPagamento).performClick()
        // Looked up again after the click because a confirmed payment hides the button, and its id
        // is then used to read its label.
        val button = findViewById<View>(R.id.btnVerificarPagamento)
        // Waits for a new request and for the label to leave Verificando..., or for the button to
        // be GONE, which happens once payment is confirmed.
        assertTrue(TestApp.runUntil { userInfoRequests() > n && (text(button.id) != "Verificando..." || button.visibility == View.GONE) })
    }

    @Test
    fun showsTheQrOfThePayUrlAndChecksWhenThe30MinutesEnd() {
        val d = open()
        assertTrue(TestApp.runUntil { d.text(R.id.txtMessagePayment) == "Escaneie o QR Code para realizar o pagamento" })
        assertEquals(server.baseUrl() + "pay/bruno", MainScreen.decodeQr(d.findViewById(R.id.imgQrCodePayment)))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // After one second the countdown shows 30:00 or 29:5x, allowing for time already spent
        // opening the dialog.
        assertTrue(d.text(R.id.txtTempoRestante).matches(Regex("Tempo restante: (30:00|29:5\\d)")))

        // 1830 more seconds bring the total to 1831, past the 30-minute mark, so the timeout text
        // shows and one automatic check follows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1830))
        assertEquals("Tempo esgotado - verificando...", d.text(R.id.txtTempoRestante))
        assertTrue(TestApp.runUntil { userInfoRequests() == 1 })
    }

    @Test
    fun verificarConfirmsOnlyALaterExpiry() {
        val d = open()
        d.verificar()
        assertEquals("Pagamento ainda não confirmado. Verificaremos automaticamente.", ShadowToast.getTextOfLatestToast())
        // An unpaid check must leave the cached expiry exactly as it was.
        assertEquals(BRUNO_EXP, CacheManager.loadUserInfo(app)!!.exp_date)

        server.markPaid("bruno")
        d.verificar()
        assertEquals("Pagamento confirmado! Obrigado.", d.text(R.id.txtMessagePayment))
        // exp_date is in seconds, so the millisecond clock is divided by 1000 before comparing.
        assertTrue(CacheManager.loadUserInfo(app)!!.exp_date!! > System.currentTimeMillis() / 1000)
        // Confirmation closes the dialog by itself after a delay covered by these three seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertTrue(TestApp.runUntil { !d.isShowing })
    }

    @Test
    fun verificarStopsAtTheLimit() {
        val d = open()
        // Nine checks still leave the button usable; the tenth reaches the limit and disables it.
        repeat(9) { d.verificar() }
        assertTrue(d.findViewById<View>(R.id.btnVerificarPagamento).isEnabled)
        d.verificar()
        assertEquals("Limite de verificações atingido", d.text(R.id.txtMessagePayment))
        assertFalse(d.findViewById<View>(R.id.btnVerificarPagamento).isEnabled)
    }
}
