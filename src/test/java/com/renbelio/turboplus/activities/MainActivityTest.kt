/*
 * Exercises the home screen against the stub panel: the header text, each navigation button,
 * reloading lists from the panel into the cache and the view model, the message for each kind of
 * reload failure, and the two dialogs opened by intent extras. setUp seeds AppStorage directly and
 * saves a login before every launch, so the activity starts with known in-memory lists and a known
 * account. Tests then trigger actions and either poll with TestApp.runUntil or idle the main
 * looper for work that is posted with delays.
 */
package com.renbelio.turboplus.activities

import android.app.Dialog
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonParser
import com.renbelio.turboplus.R
import com.renbelio.turboplus.TestApp
import com.renbelio.turboplus.dialogs.PaymentQrCodeDialog
import com.renbelio.turboplus.dialogs.SubscriptionExpiredDialog
import com.renbelio.turboplus.fragments.BannerFragment
import com.renbelio.turboplus.fragments.CanaisFragment
import com.renbelio.turboplus.fragments.FilmesFragment
import com.renbelio.turboplus.fragments.KidsFragment
import com.renbelio.turboplus.fragments.NativeSportsFragment
import com.renbelio.turboplus.fragments.SeriesFragment
import com.renbelio.turboplus.models.LiveCategory
import com.renbelio.turboplus.models.LiveStream
import com.renbelio.turboplus.models.UserInfo
import com.renbelio.turboplus.utils.AppStorage
import com.renbelio.turboplus.utils.CacheManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.StubServer
import java.net.ServerSocket

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private lateinit var server: StubServer
    private val app get() = RuntimeEnvironment.getApplication()

    // In memory, not in the cache: across tests the view model's factory keeps the first test's Application.
    @Before
    fun setUp() {
        // Both lists are emptied so that one test's seeded channels never show up in the next,
        // since AppStorage outlives a single test.
        AppStorage.categorias = emptyList(); AppStorage.canais = emptyList()
        // The expiry is 43200 s (12 h) after midnight UTC, so the day shown in the header is the
        // same in any zone within twelve hours of UTC.
        AppStorage.userInfo = UserInfo("ana", "ana123", "Active", 2208988800L + 43200, 1, "1", "0") // 2040-01-01 12:00 UTC
        // No update on offer, so the OTA dialog stays out of these screens (MainActivityOtaTest has it).
        server = TestApp.startServer { it.getAsJsonObject("ota").addProperty("versionCode", 0) }
        TestApp.saveLogin(server, "ana", "ana123")
    }

    @After
    fun stop() { server.stop() }

    /**
     * Each call launches a fresh MainActivity. A non-null extra is added as a true boolean flag,
     * which is how the error and expired dialogs are requested.
     */
    private fun main(extra: String? = null): MainActivity = TestApp.launch(
        Intent(app, MainActivity::class.java).apply { extra?.let { putExtra(it, true) } }) as MainActivity

    /**
     * Advances the paused main looper by one second so that posted and delayed work runs,
     * including fragment swaps and dialog dismissals, before the assertions.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))

    @Test
    fun startShowsUserExpiryClockAndChannels() {
        val main = main()
        assertEquals("Usuário: ana  |  Vencimento: 01/01/2040", main.binding.txtVencimento.text.toString())
        // Only the HH:mm shape is checked, because the clock shows the real current time.
        assertTrue(main.binding.txtHoraAtual.text.matches(Regex("\\d\\d:\\d\\d")))
        assertTrue(main.supportFragmentManager.findFragmentById(R.id.fragment_container) is CanaisFragment)
    }

    @Test
    fun eachButtonOpensItsScreen() {
        val main = main()
        idle()
        val b = main.binding
        mapOf(b.btnFilmes to FilmesFragment::class.java, b.btnSeries to SeriesFragment::class.java,
            b.btnKids to KidsFragment::class.java, b.btnJogos to NativeSportsFragment::class.java,
            b.btnDestaqueSlc to BannerFragment::class.java, b.btnCanais to CanaisFragment::class.java
        ).forEach { (button, screen) ->
            button.performClick(); idle()
            // The buttons are clicked one after another on the same activity, so each assertion
            // also proves that the previous fragment in fragment_container was replaced.
            assertEquals(screen, main.supportFragmentManager.findFragmentById(R.id.fragment_container)!!.javaClass)
        }
        mapOf(b.btnNovidadesSlc to FilmesActivity::class.java, b.btnSearch to SearchActivity::class.java,
            b.inUsuario to UserInfoActivity::class.java
        ).forEach { (button, screen) ->
            button.performClick()
            // These buttons start activities instead of swapping fragments, so the check reads the
            // intent that the activity started.
            assertEquals(screen.name, TestApp.nextStarted()?.component?.className)
        }
        b.btnPaySlc.performClick(); idle()
        // The payment screen is a DialogFragment, found by its tag, and not a started activity.
        assertTrue(main.supportFragmentManager.findFragmentByTag("PaymentQrCodeDialog") is PaymentQrCodeDialog)

        // change server: confirm, then the panel's login screen (login1) on a new task
        b.btnChangeDns.performClick()
        (ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog)
            .getButton(Dialog.BUTTON_POSITIVE).performClick()
        val login = TestApp.nextStarted()!!
        assertEquals(LoginActivity::class.java.name, login.component?.className)
        // CLEAR_TASK means the login screen replaces the whole back stack instead of sitting above
        // the home screen.
        assertTrue(login.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)

        // Exit is checked on a fresh instance, since the first one has already handed over to the
        // login screen.
        val other = main()
        other.binding.imgSair.performClick()
        (ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog)
            .getButton(Dialog.BUTTON_POSITIVE).performClick()
        idle()
        assertTrue(other.isFinishing)
    }

    @Test
    fun reloadSavesFreshListsAndShowsThem() {
        // The stale category and channel 999 are not on the panel, so after a reload their absence
        // shows that the lists were replaced and not merged.
        AppStorage.categorias = listOf(LiveCategory("9", "Antiga", 0))
        AppStorage.canais = listOf(LiveStream(999, "Canal antigo", "", "9", null))
        val main = main()
        assertEquals(listOf(999), main.viewModel.filteredStreams.value!!.map { it.streamId })

        main.binding.imgReload.performClick()
        // Reload finishes asynchronously, so the test polls until the first category is the
        // panel's one and not the seeded one.
        assertTrue(TestApp.runUntil { main.viewModel.categories.value!!.first().categoryName == "Notícias" })
        assertEquals(8, CacheManager.loadStreams(app)?.size)
        assertTrue(main.viewModel.filteredStreams.value!!.none { it.streamId == 999 })
        // Reload also saves the VOD lists, the series lists and the user info, not just the live
        // channels.
        listOf(CacheManager.loadVodCategories(app), CacheManager.loadVodStreams(app),
            CacheManager.loadSeriesCategories(app), CacheManager.loadSeries(app))
            .forEach { assertTrue(!it.isNullOrEmpty()) }
        assertEquals("ana", CacheManager.loadUserInfo(app)?.username)

        // A picked category stays after a reload, with the channel that the server added meanwhile.
        idle()
        val list = main.findViewById<RecyclerView>(R.id.recycler_canais)
        // Position 2 is the Esportes category in the panel's list. Picking it filters the channel
        // list before the second reload.
        list.findViewHolderForAdapterPosition(2)!!.itemView.performClick(); idle()   // Esportes
        server.stop()
        // The server is restarted with one more channel in category 2. The login is saved again
        // because the new server has a new base URL.
        server = TestApp.startServer {
            it.getAsJsonObject("ota").addProperty("versionCode", 0)
            it.getAsJsonArray("channels").add(JsonParser.parseString("{\"id\": 109, \"name\": \"Esporte Extra\", \"cat\": \"2\"}"))
        }
        TestApp.saveLogin(server, "ana", "ana123")
        val before = main.viewModel.categories.value
        main.binding.imgReload.performClick()
        // The identity check (!==) catches the reload's new list object even if its contents equal
        // the old ones.
        assertTrue(TestApp.runUntil { main.viewModel.categories.value !== before })
        idle()
        // The header still names the picked category, so the selection survives a reload.
        assertEquals("Categoria: Esportes", main.findViewById<RecyclerView>(R.id.recycler_categorias)
            .getChildAt(0).findViewById<TextView>(R.id.txtCategoria).text.toString())
        // The new channel follows the two that were already in Esportes, so the filtered list was
        // rebuilt from the fresh data.
        assertEquals(listOf("Esporte Total", "Arena Esportes", "Esporte Extra"), (0 until list.childCount)
            .map { list.getChildAt(it).findViewById<TextView>(R.id.txtNomeCanalItem).text.toString() })
    }

    @Test
    fun reloadFailuresShowTheirMessages() {
        val main = main()
        // Binding to port 0 gets a free port from the OS. Closing it at once leaves a port that
        // refuses connections, which drives the connection-error path.
        val closedPort = ServerSocket(0).use { it.localPort }
        val b = server.baseUrl()
        // Each row sets the credentials and base URL, reloads, and waits for that row's toast. The
        // rows share one activity, so each toast replaces the one before it.
        listOf(
            listOf("ana", "ana123", b + "dns2/", "Servidor indisponível"),                  // HTTP error: its body
            listOf("ana", "errada", b + "dns1/", "Dados de usuário inválidos na resposta."),  // no Active user_info
            listOf("bruno", "bruno123", b + "dns1/", "Falha ao carregar listas de conteúdo."), // expired: lists refused
            listOf("ana", "ana123", "http://127.0.0.1:$closedPort/", "Erro de conexão. Verifique sua internet.")
        ).forEach { (user, pass, url, message) ->
            TestApp.prefs().edit().putString("username", user).putString("password", pass).putString("baseUrl", url).commit()
            main.binding.imgReload.performClick()
            assertTrue(message, TestApp.runUntil { ShadowToast.getTextOfLatestToast() == message })
        }
        TestApp.prefs().edit().clear().commit()
        // With no saved login the reload stops before any request, so its toast is already there
        // without polling.
        main.binding.imgReload.performClick()
        assertEquals("Dados de login não encontrados.", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun expiredExtraOpensTheExpiredDialog() {
        val main = main("SHOW_EXPIRED_DIALOG")
        idle()
        // The expired dialog is a DialogFragment that appears only after the posted work runs,
        // hence the idle.
        assertTrue(main.supportFragmentManager.findFragmentByTag("SubscriptionExpiredDialog") is SubscriptionExpiredDialog)
    }

    @Test
    fun errorExtraShowsTheErrorViewWithRetryLoginAndExit() {
        main("SHOW_ERROR_DIALOG")
        // The error view is a plain Dialog and not a fragment, so it is read through ShadowDialog.
        val view = ShadowDialog.getLatestDialog()
        assertTrue(view.isShowing)
        assertEquals("Usuário: ana", view.findViewById<TextView>(R.id.txtUsuarioLogado).text.toString())
        assertEquals("Vencimento: 01/01/2040", view.findViewById<TextView>(R.id.txtVencimento).text.toString())
        // a failed retry shows its message in the view; a good one closes it
        TestApp.prefs().edit().putString("password", "errada").commit()
        view.findViewById<View>(R.id.btnRetry).performClick()
        assertTrue(TestApp.runUntil {
            view.findViewById<TextView>(R.id.txtErrorMessage).text == "Dados de usuário inválidos na resposta."
        })
        TestApp.prefs().edit().putString("password", "ana123").commit()
        view.findViewById<View>(R.id.btnRetry).performClick()
        // A good retry reloads the lists and dismisses the view, and the 8 channels land in the
        // cache.
        assertTrue(TestApp.runUntil { !view.isShowing })
        assertEquals(8, CacheManager.loadStreams(app)?.size)

        // Each remaining button is tried on a fresh activity, because the retry above already
        // closed the first view.
        main("SHOW_ERROR_DIALOG")
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnGoLogin).performClick()
        assertEquals(LoginActivity::class.java.name, TestApp.nextStarted()?.component?.className)

        val last = main("SHOW_ERROR_DIALOG")
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnExitApp).performClick()
        assertTrue(last.isFinishing)
    }
}
