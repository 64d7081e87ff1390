/*
 * Passes the update info unchanged to the activity's update dialog.
 */
package com.renbelio.turboplus.activities

import com.renbelio.turboplus.models.OtaUpdateResponseRenbeLio

internal fun MainActivity.showOtaUpdateDialog(updateInfo: OtaUpdateResponseRenbeLio) = showUpdateDialog(updateInfo)
