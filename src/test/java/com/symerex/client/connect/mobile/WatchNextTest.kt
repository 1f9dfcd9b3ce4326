package com.symerex.client.connect.mobile

import android.media.tv.TvContract
import com.symerex.client.backend.StandInRecents
import com.symerex.client.connect.mobile.playback.MobilePlaybackFragment
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The system's Watch Next row, kept in step with the signed-in profile's recents at the stand-in backend. */
@RunWith(RobolectricTestRunner::class)
class WatchNextTest {
    @get:Rule
    val app = SignedInApp()

    @Test
    fun theWatchNextRowGetsTheProfilesUnfinishedRecents() {
        app.backend.setClientConfig("""{"audio_language_label_mappings": []}""")
        val now = System.currentTimeMillis() / 1000
        app.backend.guide.addChannel("national", "ch-one", "One", 2, "linear")
        app.backend.guide.addOffer("ch-one", "o-basic", "sku-basic")
        app.backend.guide.addProgram("ch-one", "pr-7", "Harbour Lights", now - 600, now + 1200)
        app.backend.streams.addMedia("ch-one")
        app.backend.recents.add(
            SignedInApp.USER, "p-1",
            StandInRecents.Recent("vod", "vod-walk", 600, 5400, false, now - 7200),
            StandInRecents.Recent("vod", "vod-done", 6000, 6000, true, now - 3600),
        )

        // A content screen's recording tile brings the Watch Next row in step with the recents.
        val main = app.startMainScreen()
        val screen = app.openFromGuide(main, "Harbour Lights")
        val resolver = shadowOf(RuntimeEnvironment.getApplication().contentResolver)
        val programs = { resolver.insertStatements.filter { it.uri == TvContract.WatchNextPrograms.CONTENT_URI }.map { it.contentValues } }
        app.await { programs().isNotEmpty() }

        // The unfinished title is a program to continue from where it was left; the finished one is not there.
        val program = programs().last()
        assertEquals(setOf("vod-walk"), programs().map { it.getAsString(TvContract.WatchNextPrograms.COLUMN_INTERNAL_PROVIDER_ID) }.toSet())
        assertEquals(TvContract.WatchNextPrograms.WATCH_NEXT_TYPE_CONTINUE, program.getAsInteger(TvContract.WatchNextPrograms.COLUMN_WATCH_NEXT_TYPE))
        assertEquals(600_000L, program.getAsLong(TvContract.WatchNextPrograms.COLUMN_LAST_PLAYBACK_POSITION_MILLIS))
        assertEquals(5_400_000L, program.getAsLong(TvContract.WatchNextPrograms.COLUMN_DURATION_MILLIS))
        // The screen closes and its player, which plays the channel meanwhile, stops.
        val player = (screen.get().supportFragmentManager.findFragmentByTag(screen.get().getString(R.string.mobile_playback_fragment_tag)) as MobilePlaybackFragment).player
        screen.pause().stop().destroy()
        player?.stopPlayback()
    }
}
