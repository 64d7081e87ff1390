/*
 * Plays one movie and holds helpers that the series player also uses. storedStreamUrl builds the
 * stream address from saved credentials, streamMediaItem wraps it with a title, and
 * playbackErrorToast reports playback failures. The activity reads the id, name and extension from
 * the intent, leaves with a toast when no login is saved, and owns a single ExoPlayer from
 * onCreate to onDestroy.
 */
package com.renbelio.turboplus.activities

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.media3.common.MediaItem
import androidx.media3.common.MediaMetadata
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView
import com.renbelio.turboplus.R
import com.renbelio.turboplus.utils.CredentialsManager

/**
 * Player de filmes: toca {scheme}://{host[:port]}/movie/{user}/{pass}/{id}.{ext} com o login salvo.
 */
class VodPlayerActivity : AppCompatActivity() {

    private var player: ExoPlayer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_vod_player)

        val name = intent.getStringExtra("extra_vod_name") ?: ""
        // A missing id gives -1, which goes into the URL as it is.
        val vodId = intent.getIntExtra("extra_vod_id", -1)
        // A missing or blank extension becomes "mp4".
        val ext = intent.getStringExtra("extra_vod_ext")?.takeIf { it.isNotBlank() } ?: "mp4"

        val url = storedStreamUrl("movie", vodId, ext)
        if (url == null) {
            Toast.makeText(this, "Dados de login não encontrados.", Toast.LENGTH_LONG).show()
            finish()
            return
        }
        Log.d("VodPlayerActivity", "🎬 INICIANDO FILME: $name")

        player = ExoPlayer.Builder(this).build().apply {
            findViewById<PlayerView>(R.id.playerView).player = this
            addListener(playbackErrorToast(this@VodPlayerActivity))
            setMediaItem(streamMediaItem(url, name))
            prepare()
            // Playback starts as soon as preparation finishes.
            playWhenReady = true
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

/**
 * URL de filme ou episódio no servidor salvo em "UnitVPrefs", no formato das URLs /live/ do
 * PlayerManager: {scheme}://{host[:port]}/{tipo}/{user}/{pass}/{id}.{ext}. Null sem login salvo.
 */
internal fun Context.storedStreamUrl(tipo: String, id: Int, ext: String): String? {
    // Returns null before building anything when the saved credentials are not available.
    val credentials = CredentialsManager(this)
    if (!credentials.areCredentialsAvailable()) return null
    val uri = Uri.parse(credentials.getBaseUrl())
    // Only the scheme and authority of the saved base URL are kept, so any path on it is dropped.
    // A missing scheme becomes http. Type "movie", id 42 and ext "mkv" end the URL with
    // /movie/{user}/{pass}/42.mkv.
    return "${uri.scheme ?: "http"}://${uri.authority}/$tipo/${credentials.getUsername()}/${credentials.getPassword()}/$id.$ext"
}

/** .m3u8/.m3u tocam como HLS, o resto como progressivo (pela extensão, no DefaultMediaSourceFactory). */
internal fun streamMediaItem(url: String, title: String): MediaItem =
    MediaItem.Builder()
        .setUri(url)
        .setMediaMetadata(MediaMetadata.Builder().setTitle(title).build())
        .build()

/**
 * Each call makes a new listener. It logs the error code name and shows a toast, and playback is
 * not retried.
 */
internal fun playbackErrorToast(context: Context) = object : Player.Listener {
    override fun onPlayerError(error: PlaybackException) {
        Log.d("VodPlayer", "❌ FALHA: ${error.errorCodeName}")
        Toast.makeText(context, "Erro ao reproduzir o conteúdo.", Toast.LENGTH_LONG).show()
    }
}
