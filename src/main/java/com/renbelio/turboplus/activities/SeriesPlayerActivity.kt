/*
 * Plays a series episode in ExoPlayer and, when playback ends, moves through a queue of episode
 * ids, extensions and titles passed in the intent. The three queue lists are parallel, so the same
 * index describes one episode. Each URL comes from storedStreamUrl, and a missing login closes the
 * screen. The player is paused in onStop and released in onDestroy.
 */
package com.renbelio.turboplus.activities

import android.os.Bundle
import android.util.Log
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView
import com.renbelio.turboplus.R

/**
 * Player de episódios: toca {scheme}://{host[:port]}/series/{user}/{pass}/{id}.{ext} com o login
 * salvo e, ao fim de um episódio, passa ao seguinte da fila (o resto da temporada).
 */
class SeriesPlayerActivity : AppCompatActivity() {

    private var player: ExoPlayer? = null

    /**
     * Parallel to queueExts and queueTitles; if either is shorter, the episode falls back to "mp4"
     * or an empty title.
     */
    private var queueIds = IntArray(0)
    private var queueExts: List<String> = emptyList()
    private var queueTitles: List<String> = emptyList()

    /** Posição na fila do episódio atual; -1 se ele não está na fila (a fila segue do início). */
    private var queueIndex = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_series_player)

        val epId = intent.getIntExtra("extra_ep_id", -1)
        queueIds = intent.getIntArrayExtra("extra_queue_ids") ?: IntArray(0)
        queueExts = intent.getStringArrayListExtra("extra_queue_exts") ?: emptyList()
        queueTitles = intent.getStringArrayListExtra("extra_queue_titles") ?: emptyList()
        // With queue [10, 11, 12] and epId 11 the index is 1, so 12 plays next. An id not in the
        // queue gives -1, so the next episode is index 0.
        queueIndex = queueIds.indexOf(epId)

        player = ExoPlayer.Builder(this).build().apply {
            findViewById<PlayerView>(R.id.playerViewSeries).player = this
            addListener(playbackErrorToast(this@SeriesPlayerActivity))
            addListener(object : Player.Listener {
                override fun onPlaybackStateChanged(state: Int) {
                    // Only STATE_ENDED advances the queue. An error does not, and the error
                    // listener just shows a toast.
                    if (state == Player.STATE_ENDED) playNextEpisode()
                }
            })
            // Set before the first item is loaded, so every episode starts as soon as it is
            // prepared.
            playWhenReady = true
        }

        // A missing or blank extension becomes "mp4", and a missing title becomes "".
        playEpisode(
            epId,
            intent.getStringExtra("extra_ep_ext")?.takeIf { it.isNotBlank() } ?: "mp4",
            intent.getStringExtra("extra_ep_title") ?: ""
        )
    }

    private fun playNextEpisode() {
        val next = queueIndex + 1
        // At the end of the queue the player stays on the last episode.
        if (next !in queueIds.indices) return
        queueIndex = next
        // With queueExts holding two entries and next = 2, the extension falls back to "mp4".
        playEpisode(queueIds[next], queueExts.getOrElse(next) { "mp4" }, queueTitles.getOrElse(next) { "" })
    }

    private fun playEpisode(id: Int, ext: String, title: String) {
        val url = storedStreamUrl("series", id, ext)
        // This also applies to an episode reached through the queue: losing the saved login closes
        // the player.
        if (url == null) {
            Toast.makeText(this, "Dados de login não encontrados.", Toast.LENGTH_LONG).show()
            finish()
            return
        }
        Log.d("SeriesPlayerActivity", "🎬 EPISÓDIO: $title")
        player?.apply {
            // setMediaItem replaces the current item, so the player only ever holds one episode.
            setMediaItem(streamMediaItem(url, title))
            prepare()
        }
    }

    override fun onStop() {
        super.onStop()
        // Only paused here; the player is kept until onDestroy.
        player?.pause()
    }

    override fun onDestroy() {
        player?.release()
        player = null
        super.onDestroy()
    }
}
