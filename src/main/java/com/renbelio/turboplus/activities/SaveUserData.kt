/*
 * Persists a full login payload to the cache and then mirrors it into the in-memory AppStorage
 * fields. The payload is user info plus the live, VOD and series categories and items.
 */
package com.renbelio.turboplus.activities

import android.content.Context
import com.renbelio.turboplus.models.LiveCategory
import com.renbelio.turboplus.models.LiveStream
import com.renbelio.turboplus.models.Series
import com.renbelio.turboplus.models.SeriesCategory
import com.renbelio.turboplus.models.UserInfo
import com.renbelio.turboplus.models.VodCategory
import com.renbelio.turboplus.models.VodStream
import com.renbelio.turboplus.utils.AppStorage
import com.renbelio.turboplus.utils.CacheManager

internal fun Context.saveUserData(
    userInfo: UserInfo,
    liveCategories: List<LiveCategory>,
    liveStreams: List<LiveStream>,
    vodCategories: List<VodCategory>,
    vodStreams: List<VodStream>,
    seriesCategories: List<SeriesCategory>,
    series: List<Series>
) {
    // The receiver is a plain Context, so any component can call this, not only MainActivity.
    CacheManager.saveUserInfo(this, userInfo)
    CacheManager.saveCategories(this, liveCategories)
    CacheManager.saveStreams(this, liveStreams)
    CacheManager.saveVodCategories(this, vodCategories)
    CacheManager.saveVodStreams(this, vodStreams)
    CacheManager.saveSeriesCategories(this, seriesCategories)
    CacheManager.saveSeries(this, series)
    // The AppStorage fields are set only after every cache save has returned, so an exception from
    // any save leaves them unchanged.
    AppStorage.userInfo = userInfo
    AppStorage.categorias = liveCategories
    AppStorage.canais = liveStreams
    AppStorage.vodCategories = vodCategories
    AppStorage.vodStreams = vodStreams
    AppStorage.seriesCategories = seriesCategories
    AppStorage.series = series
}
