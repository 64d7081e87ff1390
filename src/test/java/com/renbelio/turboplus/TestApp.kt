/*
 * Shared Robolectric harness. startServer writes the stub data to a temporary directory, serves
 * it, and sets the turboplus.* system properties that UrlManager.getUrl reads. The login helpers
 * write the same preferences and caches the login screens do. runUntil and nextStarted advance the
 * main looper while background threads run in real time, and launch takes an activity through its
 * full start-up. A test typically calls startServer, then one login helper, then launch.
 */
package com.renbelio.turboplus

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Looper
import androidx.lifecycle.ViewModelProvider
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.renbelio.turboplus.network.RetrofitClient
import com.renbelio.turboplus.utils.AppStorage
import com.renbelio.turboplus.utils.CacheManager
import kotlinx.coroutines.runBlocking
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.StubServer
import java.io.File
import java.time.Duration

/**
 * Test helpers: the stand-in server (stubs/) with the app's URL settings pointed at it, and a driver that
 * runs the main looper (real time for the network threads, Robolectric's clock for the app's delays)
 * and starts each screen that the current one starts, as Android would.
 */
object TestApp {

    /** Starts the stand-in, from stubs/stub-data.json changed by [edit], and points the app at it. */
    fun startServer(edit: (JsonObject) -> Unit = {}): StubServer {
        // These paths are relative to the test process's working directory.
        val data = JsonParser.parseString(File("stubs/stub-data.json").readText()).asJsonObject
        edit(data)
        // The stand-in serves images from img/ beside its data file.
        val dir = kotlin.io.path.createTempDirectory("stub").toFile()
        // A fresh temporary directory on each call keeps copyRecursively from failing on an
        // existing img folder. It also leaves the checked-in data unchanged by edit.
        File("stubs/img").copyRecursively(File(dir, "img"))
        val file = File(dir, "stub-data.json").apply { writeText(data.toString()) }
        val server = StubServer(file).apply { start(0) }
        val base = server.baseUrl()
        // Each property is the server base plus a path; for example, turboplus.panel_url becomes
        // baseUrl() + "panel/", while placeholder_url gets the bare base. They stay set in the JVM
        // until the next startServer overwrites them.
        mapOf("panel_url" to "panel/", "banner_url" to "banners/", "sports_url" to "sports/",
            "placeholder_url" to "", "time_url" to "worldtime/api/ip")
            .forEach { (name, path) -> System.setProperty("turboplus.$name", base + path) }
        return server
    }

    /** Saves a login the way the login screens leave it. */
    fun saveLogin(server: StubServer, user: String, pass: String, dns: String = "dns1/") {
        // commit writes synchronously, so an activity launched right after reads the login.
        prefs().edit().putBoolean("isLoggedIn", true).putString("username", user).putString("password", pass)
            .putString("baseUrl", server.baseUrl() + dns).commit()
    }

    /** A login on [dns] with the live lists in the cache and in AppStorage, as the login screens leave them. */
    fun loginWithLists(server: StubServer, user: String = "ana", pass: String = "ana123", dns: String = "dns1/") {
        saveLogin(server, user, pass, dns)
        val base = server.baseUrl() + dns
        // Unlike loginWithVodLists, this reconfigures the shared RetrofitClient to the chosen DNS
        // before fetching.
        RetrofitClient.configureRetrofit(base)
        val ctx = RuntimeEnvironment.getApplication()
        runBlocking {
            // body()!! fails the setup with a NullPointerException if the stub server refuses the
            // request.
            AppStorage.categorias = RetrofitClient.api.getLiveCategories(user, pass).body()!!
            AppStorage.canais = RetrofitClient.api.getLiveStreams(user, pass).body()!!
        }
        CacheManager.saveCategories(ctx, AppStorage.categorias)
        CacheManager.saveStreams(ctx, AppStorage.canais)
    }

    fun prefs() = RuntimeEnvironment.getApplication().getSharedPreferences("UnitVPrefs", Context.MODE_PRIVATE)

    /** Runs the main looper until [done] holds or [timeoutMs] of real time pass. */
    fun runUntil(timeoutMs: Long = 20000, done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            // Each pass advances Robolectric's clock by 100 ms, and the real 20 ms sleep then
            // gives network threads time to post results. As a result, done is first checked only
            // after one idle.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            if (done()) return true
            Thread.sleep(20)
        }
        return false
    }

    /** Waits until some screen starts another activity and returns that intent. */
    fun nextStarted(timeoutMs: Long = 20000): Intent? {
        var intent: Intent? = null
        runUntil(timeoutMs) {
            // Reading nextStartedActivity removes the intent from the queue, so each started
            // activity is returned once.
            intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
            intent != null
        }
        return intent
    }

    /**
     * Creates, starts and resumes the activity that [intent] names. Lifecycle's view-model factory keeps
     * the first Application statically; each test has its own, so the factory is made anew for it.
     */
    @Suppress("UNCHECKED_CAST")
    fun launch(intent: Intent): Activity {
        // Sets the private static field to null through reflection. A library without that field
        // makes getDeclaredField throw NoSuchFieldException.
        ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("_instance")
            .apply { isAccessible = true }.set(null, null)
        // The intent must name its component. setup runs create, start, postCreate and resume, and
        // makes the activity visible.
        return Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent)
            .setup().get()
    }

    inline fun <reified T : Activity> launch(): T =
        launch(Intent(RuntimeEnvironment.getApplication(), T::class.java)) as T

    /** A login on [dns] with the movie and series lists in the cache, as the login screens leave them. */
    fun loginWithVodLists(server: StubServer, user: String = "ana", pass: String = "ana123", dns: String = "dns1/") {
        // Robolectric starts no manifest provider; the poster lists' Picasso needs its own.
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider::class.java)
        saveLogin(server, user, pass, dns)
        val api = RetrofitClient.getApiForUrl(server.baseUrl() + dns)
        val ctx = RuntimeEnvironment.getApplication()
        runBlocking {
            CacheManager.saveVodCategories(ctx, api.getVodCategories(user, pass).body()!!)
            CacheManager.saveVodStreams(ctx, api.getVodStreams(user, pass).body()!!)
            CacheManager.saveSeriesCategories(ctx, api.getSeriesCategories(user, pass).body()!!)
            CacheManager.saveSeries(ctx, api.getSeries(user, pass).body()!!)
        }
    }
}
