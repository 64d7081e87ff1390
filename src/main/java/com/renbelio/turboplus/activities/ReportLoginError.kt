/*
 * Shows the failed response's error body, or a fixed message when there is none, then completes.
 */
package com.renbelio.turboplus.activities

import retrofit2.Response
import okhttp3.ResponseBody

internal fun MainActivity.reportLoginError(userInfoResponse: Response<ResponseBody>, onComplete: () -> Unit) {
    // string() reads and consumes the error body, so it can be read only once.
    showError(userInfoResponse.errorBody()?.string() ?: "Falha na autenticação.")
    onComplete()
}
