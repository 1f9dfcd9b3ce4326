package com.symerex.client.connect.mobile

import android.os.Looper
import android.os.SystemClock
import android.support.v4.media.session.PlaybackStateCompat
import android.view.MotionEvent
import android.view.View
import app.engine.impl.PlaybackInstance
import com.symerex.client.connect.R
import com.symerex.client.connect.mobile.playback.MobilePlaybackFragment
import com.symerex.client.connect.tv.MediaSessionService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import java.time.Duration

/** Playing a channel on the phone, signed in at the stand-in backend. */
@RunWith(RobolectricTestRunner::class)
class PlaybackTest {
    @get:Rule
    val app = SignedInApp()

    @Test
    fun choosingAChannelInTheGuidePlaysItsStreamCountedAtTheBackend() {
        // The audio languages the app orders the player's tracks by.
        app.backend.setClientConfig("""{"audio_language_label_mappings": []}""")
        val now = System.currentTimeMillis() / 1000
        app.backend.guide.addChannel("national", "ch-sport", "Sport", 7, "linear")
        app.backend.guide.addChannel("national", "ch-one", "One", 2, "linear")
        app.backend.guide.addOffer("ch-one", "o-basic", "sku-basic")
        app.backend.guide.addProgram("ch-one", "p-1", "Morning News", now - 600, now + 1200)
        app.backend.streams.addMedia("ch-one")
        AudioDecoders.install()
        MediaSessionService.install(RuntimeEnvironment.getApplication())

        val main = app.startMainScreen()
        // The playback flow opens the content's screen, whose player plays the channel.
        val screenController = app.openFromGuide(main, "Morning News")
        val screen = screenController.get()
        val player = screen.supportFragmentManager.findFragmentByTag(screen.getString(R.string.mobile_playback_fragment_tag)) as MobilePlaybackFragment
        app.await { app.backend.streams.playing(SignedInApp.USER) == 1 && player.player != null }
        assertEquals("ch-one", player.getCurrentMedia()!!.content.channelId)
        val url = player.player!!.playbackParams.getUrl()
        assertTrue(url, url.startsWith("https://localhost:${app.backend.port}/stream/"))
        // The session's player (ExoPlayer) is made and loads that stream from the stand-in.
        app.await { app.backend.streams.served().isNotEmpty() }
        assertTrue(player.player!!.playback is PlaybackInstance)
        assertTrue(app.backend.streams.served().first().startsWith(url.substringAfter(":${app.backend.port}").substringBefore('?')))
        // The controls' play/pause button pauses the player as it plays; a tap on the picture shows them, and the button plays on.
        val playPause = player.controlsView.findViewById<View>(R.id.player_control_play_pause)
        app.await { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1)); player.mediaController.playbackState?.state == PlaybackStateCompat.STATE_PLAYING }
        playPause.performClick()
        app.await { player.player!!.isPaused }
        val time = SystemClock.uptimeMillis()
        listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach { player.requireView().dispatchTouchEvent(MotionEvent.obtain(time, time, it, 10f, 10f, 0)) }
        app.awaitFrames { player.controlsVisibility.isShown() }
        assertTrue(playPause.isShown)
        playPause.performClick()
        // It plays: the live player logs the start with the program on air, and the end of the one-second stream.
        val events = { ShadowLog.getLogsForTag("Event").map { it.msg } }
        app.awaitFrames { events().any { it.startsWith("Program Ended: ") } }
        assertTrue(events().single { it.startsWith("Playback Started: ") }.contains(""""content_id":"p-1""""))
        // Its performance event times the start from the request: a span, not the absolute time.
        val performance = events().first { it.startsWith("Playback Performance: ") }
        val duration = Regex(""""task_duration":(-?\d+)""").find(performance)!!.groupValues[1].toLong()
        assertTrue(performance, duration in 0..600_000)
        // The screen closes and its player stops, letting its ExoPlayer go.
        val session = player.player!!
        screenController.pause().stop().destroy()
        session.stopPlayback()
        shadowOf(Looper.getMainLooper()).idle()
    }
}
