package com.symerex.client.connect.tv

import android.content.Intent
import android.os.Looper
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.view.KeyEvent
import android.view.View
import androidx.leanback.widget.ItemBridgeAdapter
import app.engine.impl.PlaybackInstance
import app.media2.PlaybackController
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.mobile.AudioDecoders
import com.symerex.client.connect.mobile.SignedInApp
import com.symerex.client.connect.tv.live.LiveCatchupFragment
import com.symerex.client.util.FeatureFlagsHolder
import guide.GuideRowPresenter
import io.reactivex.rxjava3.plugins.RxJavaPlugins
import io.reactivex.rxjava3.schedulers.TestScheduler
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog

/** Playing a channel chosen in the TV's live guide, signed in on the TV at the stand-in backend. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "television")
class TvPlaybackTest {
    @get:Rule
    val app = SignedInApp()

    @Before
    fun setUp() {
        // The TV's guide plays through its media session's transport controls, which the system relays.
        MediaSessionService.install(RuntimeEnvironment.getApplication())
        AudioDecoders.install()
    }

    @Test
    fun choosingAChannelInTheTvGuidePlaysItsStreamFromTheBackend() {
        app.backend.setClientConfig("""{"audio_language_label_mappings": []}""")
        val now = System.currentTimeMillis() / 1000
        app.backend.guide.addChannel("national", "ch-one", "One", 2, "linear")
        app.backend.guide.addOffer("ch-one", "o-basic", "sku-basic")
        app.backend.guide.addProgram("ch-one", "p-1", "Morning News", now - 600, now + 1200)
        app.backend.guide.enableStartOver("p-1")
        app.backend.streams.addMedia("ch-one")
        app.backend.guide.addChannel("national", "ch-two", "Two", 3, "linear")
        app.backend.guide.addOffer("ch-two", "o-basic", "sku-basic")
        app.backend.guide.addProgram("ch-two", "p-2", "Noon Match", now - 300, now + 1500)
        app.backend.streams.addMedia("ch-two")

        val tv = app.startTvMainScreen()
        val navigator = tv.get().controller.fragmentNavigator
        // Choosing the channel's tile in the guide, from the main menu's row, plays the channel in the TV's player: it loads the stand-in's stream.
        chooseFirstChannelInGuide(tv)
        app.awaitFrames { app.backend.streams.served().isNotEmpty() }
        val player = PlaybackController.getInstance().session!!.player!!
        assertEquals("ch-one", player.playbackParams.contentId)
        val url = player.playbackParams.getUrl()
        assertTrue(url, url.startsWith("https://localhost:${app.backend.port}/stream/"))
        assertTrue(player.playback is PlaybackInstance)
        assertTrue(app.backend.streams.served().first().startsWith(url.substringAfter(":${app.backend.port}").substringBefore('?')))
        // At its first playing state the program, begun earlier, is offered from its start for three
        // seconds, watched frame by frame; the TV main screen's media controller hears the session play.
        val offer = tv.get().findViewById<View>(R.id.snackBarWidget)
        app.awaitFrames { offer.visibility == View.VISIBLE }
        val state = { MediaControllerCompat.getMediaController(tv.get())!!.playbackState }
        assertEquals(PlaybackStateCompat.STATE_PLAYING, state().state)
        assertFalse(state().extras!!.getBoolean("LOADING"))
        assertEquals(PlaybackStateCompat.ACTION_PAUSE, state().actions and PlaybackStateCompat.ACTION_PAUSE)
        // The guide has given way to the picture.
        assertFalse(navigator.currentFragment is LiveCatchupFragment)
        // The remote's channel up (the first key only takes the offer away) plays the lineup's next channel.
        val press = { key: Int -> listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP).forEach { tv.get().dispatchKeyEvent(KeyEvent(it, key)) } }
        press(KeyEvent.KEYCODE_CHANNEL_UP)
        assertEquals(View.GONE, offer.visibility)
        // The live player has logged the start with the program on air.
        app.awaitFrames { ShadowLog.getLogsForTag("Event").any { it.msg.startsWith("Playback Started: ") && it.msg.contains(""""content_id":"p-1"""") } }
        press(KeyEvent.KEYCODE_CHANNEL_UP)
        val playing = { PlaybackController.getInstance().session!!.player }
        app.awaitFrames { playing()?.playbackParams?.contentId == "ch-two" && state().state == PlaybackStateCompat.STATE_PLAYING }
        // The player stops, letting its ExoPlayer go.
        playing()!!.stopPlayback()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The HDMI cable out while a channel starts to play stops it with the HDMI error (after its grace); the cable back in plays the channel again. */
    @Test
    fun theHdmiCableBackRestartsThePlaybackItsUnpluggingStopped() {
        app.backend.setClientConfig("""{"audio_language_label_mappings": []}""")
        val now = System.currentTimeMillis() / 1000
        app.backend.guide.addChannel("national", "ch-one", "One", 2, "linear")
        app.backend.guide.addOffer("ch-one", "o-basic", "sku-basic")
        app.backend.guide.addProgram("ch-one", "p-1", "Morning News", now - 600, now + 1200)
        app.backend.streams.addMedia("ch-one")
        // A build that may play on an external display, which raises the HDMI error.
        val presentation = FeatureFlagsHolder.Flags::class.java.getDeclaredField("presentationAllowed").apply { isAccessible = true }
        presentation.set(FeatureFlagsHolder.instance, true)
        val grace = TestScheduler()
        try {
            val tv = app.startTvMainScreen()
            chooseFirstChannelInGuide(tv)
            // The channel's player is made and listens to the HDMI cable (its stream plays on once the clock moves).
            app.await { PlaybackController.getInstance().session?.player?.hdmiListener != null }

            // The cable out: once its grace (15 s of the computation scheduler) is over, the session stops with the HDMI error.
            val state = { MediaControllerCompat.getMediaController(tv.get())!!.playbackState }
            RxJavaPlugins.setComputationSchedulerHandler { grace }
            RuntimeEnvironment.getApplication().sendBroadcast(Intent("HDMI_CABLE_DISCONNECTED"))
            shadowOf(Looper.getMainLooper()).idle()
            grace.advanceTimeBy(15, TimeUnit.SECONDS)
            RxJavaPlugins.setComputationSchedulerHandler(null)
            app.await { state().state == PlaybackStateCompat.STATE_ERROR }
            assertEquals(2147549190L, state().extras!!.getLong("ERRORCODE"))

            // The cable back in: the channel plays again, its stream served anew.
            val served = app.backend.streams.served().size
            RuntimeEnvironment.getApplication().sendBroadcast(Intent("HDMI_CABLE_CONNECTED"))
            app.awaitFrames { state().state == PlaybackStateCompat.STATE_PLAYING && app.backend.streams.served().size > served }
            PlaybackController.getInstance().session!!.player!!.stopPlayback()
            shadowOf(Looper.getMainLooper()).idle()
        } finally {
            RxJavaPlugins.setComputationSchedulerHandler(null)
            presentation.set(FeatureFlagsHolder.instance, false)
        }
    }

    /** Opens the guide from [tv]'s main menu row and chooses its first channel's tile. */
    private fun chooseFirstChannelInGuide(tv: ActivityController<TvMainActivity>) {
        val navigator = tv.get().controller.fragmentNavigator
        app.chooseTvMenuEntry(tv, "guide")
        app.awaitFrames { (navigator.currentFragment as? LiveCatchupFragment)?.isResumed == true }
        val live = navigator.currentFragment as LiveCatchupFragment
        val tile = { (live.guideFragment.getRowViewHolder(0) as? GuideRowPresenter.ViewHolder)?.gridView?.findViewHolderForAdapterPosition(0) as? ItemBridgeAdapter.ViewHolder }
        // Once the listings are in: the first channel plays with the program on air that they hold.
        val epg = AppManager.appDependencies.getEpgRepository()
        app.awaitFrames { tile() != null && epg.getChannels().firstOrNull()?.let { epg.getLiteProgram(it.id) } != null }
        tile()!!.viewHolder.view.performClick()
    }
}
