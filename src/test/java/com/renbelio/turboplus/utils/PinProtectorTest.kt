/*
 * Covers the adult-content guard. canalEhAdulto matches names against adult markers. solicitarPin
 * shows a dialog with a PIN field and reports true or false to its callback, depending on the PIN
 * typed and the button pressed.
 */
package com.renbelio.turboplus.utils

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.widget.EditText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class PinProtectorTest {

    @Test
    fun `adult titles are matched by name, ignoring case`() {
        // Matching ignores case and position within the name, and "+18" counts as a marker.
        assertTrue(PinProtector.canalEhAdulto("Canal ADULTOS HD"))
        assertTrue(PinProtector.canalEhAdulto("Filme XXX"))
        assertTrue(PinProtector.canalEhAdulto("Noite +18"))
        assertFalse(PinProtector.canalEhAdulto("Globo HD"))
        assertFalse(PinProtector.canalEhAdulto("Desenhos Kids"))
    }

    /**
     * Builds a fresh activity for each call, opens the dialog, types the PIN into its EditText and
     * presses the given button. It idles the looper so posted work runs, then returns every result
     * the callback received; a list also shows that the callback fired exactly once.
     */
    private fun enterPin(pin: String, button: Int): List<Boolean> {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val results = mutableListOf<Boolean>()
        PinProtector.solicitarPin(activity) { results += it }
        val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        (shadowOf(dialog).view as EditText).setText(pin)
        dialog.getButton(button).performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        return results
    }

    @Test
    fun `wrong PIN and cancel are refused, the right PIN is accepted`() {
        assertEquals(listOf(false), enterPin("1234", DialogInterface.BUTTON_POSITIVE))
        assertEquals(listOf(false), enterPin("0000", DialogInterface.BUTTON_NEGATIVE))
        // The cancel and the accepted case use the same digits, so only the button differs;
        // cancelling still reports false.
        assertEquals(listOf(true), enterPin("0000", DialogInterface.BUTTON_POSITIVE))
    }
}
