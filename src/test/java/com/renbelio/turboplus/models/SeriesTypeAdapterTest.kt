/*
 * Checks that the registered Series adapter turns loosely typed JSON into Series objects. Ids and
 * numbers may come as strings, names as numbers, and objects or arrays may appear in text fields.
 * Empty or missing values fall back to defaults, and the same adapter handles the "info" object
 * nested in SeriesInfo. Gson is built the same way as the app's own.
 */
package com.renbelio.turboplus.models

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class SeriesTypeAdapterTest {

    // Built as RetrofitClient builds its Gson.
    private val gson: Gson = GsonBuilder()
        .setLenient()
        .setDateFormat("yyyy-MM-dd HH:mm:ss")
        .registerTypeAdapter(Series::class.java, SeriesTypeAdapter())
        .create()

    /**
     * The anonymous TypeToken subclass keeps the List<Series> element type at runtime, so Gson
     * applies the adapter to each element.
     */
    private fun list(json: String): List<Series> =
        gson.fromJson(json, object : TypeToken<List<Series>>() {}.type)

    @Test
    fun `get_series with plain and loose types`() {
        val s = list(
            """[{"series_id":10,"name":"A","cover":"http://c/a.png","plot":"P","rating":"8.1",
                 "rating_5based":4.05,"releaseDate":"2015-03-10","category_id":"3"},
                {"series_id":"42","name":7,"cover":null,"plot":{"x":1},"rating":8.5,
                 "rating_5based":"4.25","release_date":"2020-01-02","category_id":5,
                 "backdrop_path":["http://b/1.jpg"],"category_name":"Drama"}]"""
        )
        with(s[0]) {
            // Plain types map straight across, and categoryName is null because the key is absent.
            assertEquals(Series(10, "A", "http://c/a.png", "P", "8.1", 4.05, "2015-03-10", "3", null), this)
        }
        with(s[1]) {
            // In the second element, "42" becomes 42, the number 7 becomes "7" and the object plot
            // becomes null. The number 8.5 becomes "8.5", the string "4.25" becomes 4.25,
            // "release_date" is accepted like "releaseDate", and 5 becomes "5".
            assertEquals(42, seriesId)
            assertEquals("7", name)
            assertNull(cover)
            assertNull(plot)
            assertEquals("8.5", rating)
            assertEquals(4.25, rating5Based!!, 0.0)
            assertEquals("2020-01-02", releaseDate)
            assertEquals("5", categoryId)
            assertEquals("Drama", categoryName)
        }
    }

    @Test
    fun `empty and missing values fall back`() {
        val s = list("""[{"series_id":"","rating_5based":"","rating":null,"backdrop_path":"x"}]""")[0]
        // An empty id gives 0 and an empty 5-based rating gives null. A null rating stays null,
        // the missing name and category become "", and the string backdrop_path is dropped.
        assertEquals(Series(0, "", null, null, null, null, null, "", null), s)
    }

    @Test
    fun `get_series_info info without id and empty episodes`() {
        val info = gson.fromJson(
            """{"info":{"name":"B","rating":"","rating_5based":"3","releaseDate":"2019-05-01"},"episodes":[]}""",
            SeriesInfo::class.java
        )
        assertEquals("B", info.info.name)
        // The info object has no series_id, so seriesId falls back to 0; the string "3" is read as
        // 3.0.
        assertEquals(0, info.info.seriesId)
        assertEquals(3.0, info.info.rating5Based!!, 0.0)
        assertTrue(info.episodes!!.isEmpty())
    }
}
