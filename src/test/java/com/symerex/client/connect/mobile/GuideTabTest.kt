/*
 * The test seeds three national channels and one channel in another market, plus three consecutive
 * programs on Sport. It selects the guide tab, then reads the app's EPG repository. Waiting until
 * Sport's lite program is present shows that the listings have loaded, before the lineup and the
 * program on air are checked.
 */
package com.symerex.client.connect.mobile

import com.google.android.material.tabs.TabLayout
import com.symerex.client.connect.R
import com.symerex.client.connect.core.AppManager
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The guide tab, signed in at the stand-in backend: the lineup and listings the guide rests on. */
@RunWith(RobolectricTestRunner::class)
class GuideTabTest {
    @get:Rule
    val app = SignedInApp()

    @Test
    fun selectingTheGuideLoadsTheLineupAndTheProgramOnAirNow() {
        val now = System.currentTimeMillis() / 1000
        val guide = app.backend.guide
        guide.addChannel("national", "ch-news", "News 24", 12, "linear")
        guide.addChannel("national", "ch-one", "One", 2, "linear")
        guide.addChannel("national", "ch-sport", "Sport", 7, "linear")
        // A market the user's lineup doesn't take.
        guide.addChannel("dma-501", "ch-local", "Local 5", 5, "linear")
        guide.addProgram("ch-sport", "p-1", "Earlier Match", now - 7200, now - 1800)
        guide.addProgram("ch-sport", "p-2", "The Match", now - 1800, now + 1800)
        guide.addProgram("ch-sport", "p-3", "After the Match", now + 1800, now + 3600)

        val main = app.startMainScreen()
        // The tab at index 1 is the guide.
        main.findViewById<TabLayout>(R.id.mtabLayout).getTabAt(1)!!.select()

        val epg = AppManager.appDependencies.getEpgRepository()
        app.await { epg.getLiteProgram("ch-sport") != null }
        // Channels come back in channel-number order, 2, 7 and 12, not in the order they were
        // added. Local 5 is left out, because its market is not the lineup's.
        assertEquals(listOf("One", "Sport", "News 24"), epg.getChannels().map { it.name })
        assertEquals(listOf(2L, 7L, 12L), epg.getChannels().map { it.number })
        // blockingGet waits for the lookup. Only "The Match", from now - 1800 to now + 1800,
        // covers the current time: "Earlier Match" has ended and "After the Match" is still ahead.
        val onAir = epg.getProgramAt(System.currentTimeMillis(), "ch-sport", true).blockingGet()
        assertEquals("The Match", onAir.name)
    }
}
