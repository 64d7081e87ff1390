/*
 * Holds the shared ExoPlayer and the id of its stream, so callers can check whether that stream is
 * already playing.
 */
package com.renbelio.turboplus.player

import androidx.media3.exoplayer.ExoPlayer

/**
 * Singleton para mantener referencia al player activo.
 */
object PlayerHolder {
    @Volatile
    var player: ExoPlayer? = null

    var currentStreamId: String? = null
        private set

    fun setCurrentStream(streamId: String) {
        currentStreamId = streamId
    }

    fun isPlayingSameStream(streamId: String): Boolean {
        // False while paused, even for the same id.
        return currentStreamId == streamId && player?.isPlaying == true
    }

    fun clear() {
        currentStreamId = null
        player = null
    }
}
