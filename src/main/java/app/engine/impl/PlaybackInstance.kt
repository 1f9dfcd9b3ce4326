/*
 * Plays one stream on a media3 ExoPlayer and reports what it does to the listener. The init block
 * turns ExoPlayer callbacks into PlayerEventListener calls, using the paused flag to tell a resume
 * from a first start. The request-header map and the HTTP data source factory are shared:
 * setAccessToken writes the token into the factory, and the player's media source factory reads it
 * for later requests. Call prepare before seek, pause or resume. stop releases the player, so it
 * must be the last call on an instance.
 */
package app.engine.impl

import android.app.Activity
import android.view.SurfaceView
import android.view.ViewGroup
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.common.Timeline
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import app.engine.NativePlayer
import app.engine.PlayerConfig
import app.engine.PlayerEventListener
import audio.AudioSettings
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.mediaengine.PlayerState
import surfaces.VideoSurface

/**
 * One player of one stream, on media3's ExoPlayer. Stream requests carry the access token as a
 * bearer token; what the stream does is told to [listener] on the main thread.
 */
class PlaybackInstance(
    activity: Activity,
    val config: PlayerConfig,
    val listener: PlayerEventListener,
) : NativePlayer {

    /** The SKU of the stream being played, as the player was set up for it. */
    var currentSku: String? = null

    /**
     * Only the Authorization key is written here, so each new token replaces the previous entry
     * before the whole map is handed to the factory again.
     */
    private val requestHeaders = HashMap<String, String>()
    /**
     * The player's media source factory is built on this factory, so headers set on it later apply
     * to requests opened after that.
     */
    private val dataSourceFactory = DefaultHttpDataSource.Factory().setAllowCrossProtocolRedirects(true)
    private val player: ExoPlayer = ExoPlayer.Builder(activity)
        .setMediaSourceFactory(DefaultMediaSourceFactory(dataSourceFactory))
        .build()
    private var surfaceView: SurfaceView? = null
    /**
     * Set only on a pause while the player is ready, and cleared on the next play; this is what
     * makes onResumed fire once per resume.
     */
    private var paused = false

    init {
        // This runs after the player property is built, because property initializers run in
        // declaration order before this block.
        config.preferredAudioTrack?.let { applyAudioSettings(it) }
        player.addListener(object : Player.Listener {
            override fun onIsPlayingChanged(isPlaying: Boolean) {
                if (isPlaying) {
                    if (paused) {
                        paused = false
                        listener.onResumed(this@PlaybackInstance)
                    }
                    listener.onPlaying()
                } else if (player.playbackState == Player.STATE_READY && !player.playWhenReady) {
                    paused = true
                    listener.onPaused()
                }
            }

            override fun onPlaybackStateChanged(playbackState: Int) {
                if (playbackState == Player.STATE_ENDED) {
                    listener.onEndOfMedia()
                }
            }

            override fun onPlayerError(error: PlaybackException) {
                listener.onError(error.errorCode.toLong(), error.message)
            }
        })
    }

    fun logInfo(message: String) {
        Logger2.getInstance().info("PlaybackInstance", message)
    }

    override fun getPlayerState(): PlayerState = when {
        // Buffering with playWhenReady true maps to PLAY; a player stopped by pause(true) is idle,
        // so it maps to CLOSED.
        player.playbackState == Player.STATE_IDLE || player.playbackState == Player.STATE_ENDED -> PlayerState.CLOSED
        player.playWhenReady -> PlayerState.PLAY
        else -> PlayerState.PAUSED
    }

    override fun getCurrentPosition(): Long = player.currentPosition

    /** Draws into a surface added to the surface's view group, and starts playing at the position. */
    override fun prepare(url: String, surface: VideoSurface, startPositionMs: Long) {
        val container = surface.container
        // The surface view is made only once, at index 0 so that the container's other children
        // stay above the video; a later prepare reuses it.
        if (container != null && surfaceView == null) {
            val view = SurfaceView(container.context)
            container.addView(view, 0, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            surfaceView = view
            player.setVideoSurfaceView(view)
        }
        logInfo("prepare $url at $startPositionMs ms")
        player.setMediaItem(MediaItem.fromUri(url), startPositionMs)
        player.prepare()
        // Playback begins by itself once the player is ready, which leads to onPlaying.
        player.playWhenReady = true
    }

    override fun seek(positionMs: Long) {
        player.seekTo(positionMs)
    }

    /** Pauses; with disconnect the stream is also let go of, and a resume prepares it again. */
    override fun pause(disconnect: Boolean) {
        player.pause()
        if (disconnect) {
            // stop leaves the player idle, and resume prepares it again from that state.
            player.stop()
        }
    }

    override fun resume() {
        if (player.playbackState == Player.STATE_IDLE) {
            player.prepare()
        }
        player.play()
    }

    override fun stop() {
        // The view is taken out of its parent before release, and onEnded is told last. The
        // instance is unusable afterwards.
        player.stop()
        surfaceView?.let { view ->
            (view.parent as? ViewGroup)?.removeView(view)
        }
        surfaceView = null
        player.release()
        listener.onEnded()
    }

    override fun setVolume(volume: Float) {
        player.volume = volume
    }

    override fun setAccessToken(accessToken: String) {
        // A token "abc" becomes the header value "Bearer abc".
        requestHeaders["Authorization"] = "Bearer $accessToken"
        dataSourceFactory.setDefaultRequestProperties(requestHeaders)
    }

    override fun applyAudioSettings(settings: AudioSettings) {
        // Building on the current parameters keeps the caption setting; the caption methods
        // likewise keep this language.
        player.trackSelectionParameters = player.trackSelectionParameters.buildUpon()
            .setPreferredAudioLanguage(settings.language)
            .build()
    }

    override fun enableCaptions() {
        player.trackSelectionParameters = player.trackSelectionParameters.buildUpon()
            .setTrackTypeDisabled(C.TRACK_TYPE_TEXT, false)
            .build()
    }

    override fun disableCaptions() {
        player.trackSelectionParameters = player.trackSelectionParameters.buildUpon()
            .setTrackTypeDisabled(C.TRACK_TYPE_TEXT, true)
            .build()
    }

    override fun getPeriodId(): String? {
        val timeline = player.currentTimeline
        // Before prepare the timeline is empty, so there is no period and the result is null.
        if (timeline.isEmpty) {
            return null
        }
        // Passing true fills the period's id, which for a DASH stream is its period id.
        return timeline.getPeriod(player.currentPeriodIndex, Timeline.Period(), true).id?.toString()
    }

    /**
     * The format line reads "none" until the player knows a video format.
     */
    override fun getDebugLines(): Array<String> = arrayOf(
        "state: ${getPlayerState()}",
        "position: ${player.currentPosition} ms",
        "format: ${player.videoFormat?.let { "${it.width}x${it.height} ${it.bitrate} bps" } ?: "none"}",
    )
}
