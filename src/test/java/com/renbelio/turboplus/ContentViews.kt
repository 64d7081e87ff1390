/*
 * Test helpers that read RecyclerView rows as laid-out views. They drive the main looper through
 * TestApp.runUntil until the wanted row, value or fragment list appears.
 */
package com.renbelio.turboplus

import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.renbelio.turboplus.activities.MainActivity

/** Reads and clicks RecyclerView rows the way a user sees them (movies, series, kids and search screens). */
object ContentViews {

    /** The row at [pos], scrolled into view and laid out; null while the list has fewer rows. */
    fun item(rv: RecyclerView, pos: Int): View? {
        // A list with 3 rows returns null for pos 3 without scrolling.
        if ((rv.adapter?.itemCount ?: 0) <= pos) return null
        rv.scrollToPosition(pos)
        // Scrolling only queues a layout, so the looper runs for up to 2 seconds to let the holder
        // be bound. If the holder still isn't there, null comes back.
        TestApp.runUntil(2000) { rv.findViewHolderForAdapterPosition(pos) != null }
        return rv.findViewHolderForAdapterPosition(pos)?.itemView
    }

    /** The text of the view [id] in every row of [rv]. */
    fun texts(rv: RecyclerView, id: Int): List<String> =
        (0 until (rv.adapter?.itemCount ?: 0)).map { item(rv, it)!!.findViewById<TextView>(id).text.toString() }

    /** Runs the app until [get] gives a value, and returns it. */
    fun <T : Any> waitFor(get: () -> T?): T {
        var value: T? = null
        // Keeps the last non-null result of get; after 20 seconds without one, the test fails with
        // an AssertionError.
        TestApp.runUntil { value = get(); value != null }
        return value ?: throw AssertionError("não apareceu")
    }

    /** Opens the home screen, lets its first screen settle, and presses the navigation button [button]. */
    fun openMain(button: Int): MainActivity {
        val main = TestApp.launch<MainActivity>()
        // The condition is always false, so this just runs the looper for one second.
        TestApp.runUntil(1000) { false }
        main.findViewById<View>(button).performClick()
        return main
    }

    /** The list [id] of the fragment of type [T] once it shows rows. */
    inline fun <reified T : Fragment> rowsOf(main: MainActivity, id: Int = R.id.rvCategorias): RecyclerView = waitFor {
        (main.supportFragmentManager.findFragmentById(R.id.fragment_container) as? T)?.view
            ?.findViewById<RecyclerView>(id)?.takeIf { it.adapter!!.itemCount > 0 }
    }

    fun text(v: View, id: Int): String = v.findViewById<TextView>(id).text.toString()
}
