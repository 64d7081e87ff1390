/*
 * Drives the user-info screen under Robolectric: once reached from the main screen after a
 * stub-server login, once launched directly with a record placed in the shared
 * AppStorage.userInfo, and once with a panel login type that sends the change-server button to
 * another login screen. Each test reads the labels with a small extension and checks that closing
 * or back finishes the screen.
 */
package com.renbelio.turboplus.activities

import android.content.DialogInterface
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.renbelio.turboplus.MainScreen
import com.renbelio.turboplus.R
import com.renbelio.turboplus.TestApp
import com.renbelio.turboplus.models.UserInfo
import com.renbelio.turboplus.utils.AppStorage
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import stubs.StubServer

@RunWith(RobolectricTestRunner::class)
class UserInfoActivityTest {
    /**
     * Nullable because the missing-data test never starts a server; stop() uses a safe call for
     * that case.
     */
    private var server: StubServer? = null

    /**
     * Resets AppStorage.userInfo, which is shared state, so a record set by one test cannot fill
     * the labels of the next.
     */
    @After
    fun stop() { server?.stop(); AppStorage.userInfo = null }

    private fun UserInfoActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun showsTheLoadedUserInfoFromMain() {
        server = TestApp.startServer()
        val main = MainScreen.open(server!!, "ana", 2208988800L)
        main.findViewById<View>(R.id.inUsuario).performClick()
        val screen = TestApp.launch(TestApp.nextStarted()!!) as UserInfoActivity
        assertEquals("Usuário: ana", screen.text(R.id.txtUsuario))
        // Formatted with the default locale and the dd/MM/yyyy HH:mm pattern, so the expected
        // label matches the device's time zone, not a fixed one.
        val date = SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault()).format(Date(2208988800000L))
        assertEquals("Vencimento: $date", screen.text(R.id.txtVencimento))
        assertEquals("Status: Ativo", screen.text(R.id.txtStatus))
        screen.findViewById<View>(R.id.btnFechar).performClick()
        assertTrue(screen.isFinishing)
    }

    @Test
    fun missingOrUndefinedDataIsSaidSo() {
        // With no record, the screen shows placeholder wording instead of crashing on null.
        AppStorage.userInfo = null
        var screen = TestApp.launch<UserInfoActivity>()
        assertEquals("Vencimento: Dados não carregados", screen.text(R.id.txtVencimento))
        assertEquals("Status: Desconhecido", screen.text(R.id.txtStatus))

        // A record whose status is Disabled must show Inativo, and its expiry fields yield Não
        // definido rather than a formatted date.
        AppStorage.userInfo = UserInfo("dora", "dora123", "Disabled", 0, 1, "1", "0")
        screen = TestApp.launch<UserInfoActivity>()
        assertEquals("Vencimento: Não definido", screen.text(R.id.txtVencimento))
        assertEquals("Status: Inativo", screen.text(R.id.txtStatus))
        screen.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        assertTrue(screen.isFinishing)
    }

    @Test
    fun trocarServidorOpensThePanelsLoginScreen() {
        // login_type login2 makes the stub describe a panel whose login is the LoginActivityUs
        // screen.
        server = TestApp.startServer { it.addProperty("login_type", "login2") }
        val screen = TestApp.launch<UserInfoActivity>()
        screen.findViewById<View>(R.id.btnTrocarServidor).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertEquals(LoginActivityUs::class.java.name, TestApp.nextStarted()?.component?.className)
        assertTrue(TestApp.runUntil { screen.isFinishing })   // navigation runs on the fetch's IO thread
    }
}
