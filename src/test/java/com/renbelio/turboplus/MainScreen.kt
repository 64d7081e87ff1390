/*
 * Builds the state a finished login leaves behind (a saved login plus a UserInfo in the cache),
 * then launches MainActivity. decodeQr reads back the QR bitmap a dialog shows, using ZXing.
 */
package com.renbelio.turboplus

import android.content.Intent
import android.os.Looper
import android.graphics.drawable.BitmapDrawable
import android.widget.ImageView
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import com.renbelio.turboplus.activities.MainActivity
import com.renbelio.turboplus.models.UserInfo
import com.renbelio.turboplus.utils.AppStorage
import com.renbelio.turboplus.utils.CacheManager
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import stubs.StubServer

/** The home screen as a login leaves it (saved login, user info in the cache), and a QR reader for the dialogs. */
object MainScreen {
    const val BRUNO_EXP = 1704067200L

    fun open(server: StubServer, user: String, exp: Long?, status: String = "Active", expired: Boolean = false): MainActivity {
        val app = RuntimeEnvironment.getApplication()
        // The password is always the user name plus "123".
        TestApp.saveLogin(server, user, user + "123")
        // Cleared so the screen loads the UserInfo written next, since MainViewModel reads the
        // cache only when AppStorage.userInfo is null.
        AppStorage.userInfo = null
        CacheManager.saveUserInfo(app, UserInfo(user, user + "123", status, exp, 1, "1", "0"))
        val main = TestApp.launch(Intent(app, MainActivity::class.java).putExtra("SHOW_EXPIRED_DIALOG", expired)) as MainActivity
        // Lets the channels screen finish its start-up work before a test opens another screen over it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        return main
    }

    fun decodeQr(view: ImageView): String {
        // Throws ClassCastException if the view holds anything but a BitmapDrawable.
        val bmp = (view.drawable as BitmapDrawable).bitmap
        val px = IntArray(bmp.width * bmp.height).also { bmp.getPixels(it, 0, bmp.width, 0, 0, bmp.width, bmp.height) }
        // ZXing throws if no QR code is found in the pixels, which fails the test.
        return QRCodeReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(bmp.width, bmp.height, px)))).text
    }
}
