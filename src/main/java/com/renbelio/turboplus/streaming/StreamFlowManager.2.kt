package com.renbelio.turboplus.streaming

import android.net.Uri

/**
 * File-private, so other files can't call it. Uri.parse does not validate, so a malformed string
 * still yields a Uri rather than throwing.
 */
private fun String.toUri(): Uri {
    return Uri.parse(this)
}
