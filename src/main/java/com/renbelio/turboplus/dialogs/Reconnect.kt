/*
 * Logs back in at baseUrl by caching the live-stream list, then checking the account's user info,
 * and sends each outcome to one Reconnect* handler on the main thread. reconnect does the network
 * and cache work on the caller's dispatcher. Only an active, unexpired account has its user info
 * saved. Every branch switches to Dispatchers.Main before calling a notify helper. Any Exception
 * thrown along the way goes to reportReconnectError instead. Three of the failure branches share
 * the ReconnectNoList handler.
 */
package com.renbelio.turboplus.dialogs

import com.google.gson.Gson
import com.renbelio.turboplus.models.UserApiResponse
import com.renbelio.turboplus.models.UserInfo
import com.renbelio.turboplus.network.RetrofitClient
import com.renbelio.turboplus.utils.CacheManager
import com.renbelio.turboplus.utils.NetworkTimeHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun reconnect(
    baseUrl: String,
    user: String,
    pass: String,
    dialog: SubscriptionExpiredDialog,
    isAutoCheck: Boolean,
    onComplete: ((Boolean) -> Unit)?
) {
    try {
        // Configuration happens before api is read. The user-info call further down reads
        // RetrofitClient.api again instead of reusing service.
        RetrofitClient.configureRetrofit(baseUrl)
        val service = RetrofitClient.api

        val streamsResponse = service.getLiveStreams(user, pass)

        // A null body or an empty list both count as failure and go to notifyNoStreams. The
        // non-null assertion below relies on this check.
        if (streamsResponse.isSuccessful && !streamsResponse.body().isNullOrEmpty()) {
            // Streams are cached before the account is checked, so they stay saved even if the
            // account then turns out expired or inactive.
            CacheManager.saveStreams(dialog.requireContext(), streamsResponse.body()!!)

            val userInfoResponse = RetrofitClient.api.getUserInfo(user, pass)

            if (userInfoResponse.isSuccessful) {
                // The raw body text is read for Gson. A null body yields null and takes the
                // empty-response branch.
                val responseBody = userInfoResponse.body()?.string()
                if (!responseBody.isNullOrEmpty()) {
                    // Malformed JSON throws here and ends in the catch block below.
                    val userInfo = Gson().fromJson(responseBody, UserApiResponse::class.java).userInfo
                    // The status match ignores case, so "active" passes. A null userInfo or any
                    // other status goes to notifyInactive.
                    if (userInfo != null && "Active".equals(userInfo.status, ignoreCase = true)) {
                        val currentTime = NetworkTimeHelper.getCurrentTimestamp()

                        // An exp_date at or before the network time is still expired. A null
                        // exp_date skips this branch, so its user info is saved.
                        if (userInfo.exp_date != null && currentTime >= userInfo.exp_date) {
                            // The UI handlers need the main thread, so each branch switches
                            // context before calling them.
                            withContext(Dispatchers.Main) {
                                notifyExpired(isAutoCheck, dialog, onComplete, userInfo)
                            }
                            return
                        } else {
                            CacheManager.saveUserInfo(dialog.requireContext(), userInfo)

                            withContext(Dispatchers.Main) {
                                notifyUserInfoSaved(isAutoCheck, dialog, onComplete)
                            }
                            return
                        }
                    } else {
                        withContext(Dispatchers.Main) {
                            notifyInactive(isAutoCheck, dialog, onComplete)
                        }
                        return
                    }
                } else {
                    withContext(Dispatchers.Main) {
                        notifyEmptyResponse(isAutoCheck, dialog, onComplete)
                    }
                    return
                }
            } else {
                // A failed user-info request uses the same ReconnectNoList handler as an empty
                // body or an empty stream list.
                withContext(Dispatchers.Main) {
                    notifyRequestFailed(isAutoCheck, dialog, onComplete)
                }
                return
            }
        } else {
            withContext(Dispatchers.Main) {
                notifyNoStreams(isAutoCheck, dialog, onComplete)
            }
            return
        }
    } catch (e: Exception) {
        // This catches failures from configuration, both requests, caching and parsing alike.
        withContext(Dispatchers.Main) {
            reportReconnectError(isAutoCheck, dialog, e, onComplete)
        }
    }
}

/**
 * Each notify helper only builds its handler with the same arguments and runs it at once.
 */
internal fun notifyExpired(isAutoCheck: Boolean, dialog: SubscriptionExpiredDialog, onComplete: ((Boolean) -> Unit)?, userInfo: UserInfo) =
    ReconnectStillExpired(isAutoCheck, dialog, onComplete, userInfo).run()

internal fun notifyUserInfoSaved(isAutoCheck: Boolean, dialog: SubscriptionExpiredDialog, onComplete: ((Boolean) -> Unit)?) =
    ReconnectSuccess(isAutoCheck, dialog, onComplete).run()

internal fun notifyInactive(isAutoCheck: Boolean, dialog: SubscriptionExpiredDialog, onComplete: ((Boolean) -> Unit)?) =
    ReconnectAccountDisabled(isAutoCheck, dialog, onComplete).run()

internal fun notifyEmptyResponse(isAutoCheck: Boolean, dialog: SubscriptionExpiredDialog, onComplete: ((Boolean) -> Unit)?) =
    ReconnectNoList(isAutoCheck, dialog, onComplete).run()

internal fun notifyRequestFailed(isAutoCheck: Boolean, dialog: SubscriptionExpiredDialog, onComplete: ((Boolean) -> Unit)?) =
    ReconnectNoList(isAutoCheck, dialog, onComplete).run()

internal fun notifyNoStreams(isAutoCheck: Boolean, dialog: SubscriptionExpiredDialog, onComplete: ((Boolean) -> Unit)?) =
    ReconnectNoList(isAutoCheck, dialog, onComplete).run()
