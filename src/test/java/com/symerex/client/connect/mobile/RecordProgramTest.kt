package com.symerex.client.connect.mobile

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import app.modules.ContentSection
import app.recordings.ui.RecordingTileAdapter
import com.google.android.material.tabs.TabLayout
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.mobile.recordings.screens.RecordedFragment
import com.symerex.client.connect.mobile.playback.MobilePlaybackFragment
import org.junit.Assert.assertEquals
import com.symerex.client.backend.StandInRecordings.Recording
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Recording a program of the guide on the phone, signed in at the stand-in backend with DVR on. */
@RunWith(RobolectricTestRunner::class)
class RecordProgramTest {
    @get:Rule
    val app = SignedInApp()

    @Before
    fun setUp() {
        app.backend.setClientConfig("""{"dvr_enabled": true, "audio_language_label_mappings": []}""")
    }

    /**
     * The program on air on the guide's first channel opens its content screen, whose recording
     * tile's record button has the backend record it; the DVR tab then lists the recording.
     */
    @Test
    fun recordingAProgramFromItsContentScreenRecordsItAtTheBackend() {
        val now = System.currentTimeMillis() / 1000
        app.backend.guide.addChannel("national", "ch-one", "One", 2, "linear")
        app.backend.guide.addOffer("ch-one", "o-basic", "sku-basic")
        app.backend.guide.addProgram("ch-one", "pr-7", "Harbour Lights", now - 600, now + 1200)
        app.backend.streams.addMedia("ch-one")

        val main = app.startMainScreen()
        // The program's content screen shows it as a recording tile.
        val screen = app.openFromGuide(main, "Harbour Lights")
        val detailsList = screen.get().findViewById<RecyclerView>(R.id.content_list_recycler)
        app.await { detailsList.findViewHolderForAdapterPosition(0) != null }
        val tile = detailsList.findViewHolderForAdapterPosition(0) as RecordingTileAdapter.RecordingViewHolder
        assertEquals("Harbour Lights", tile.nameText!!.text.toString())
        tile.primaryButton!!.performClick()

        app.await { app.backend.recordings.of(SignedInApp.USER, "p-1").isNotEmpty() }
        val recording = app.backend.recordings.of(SignedInApp.USER, "p-1").single()
        assertEquals("pr-7", recording.program_id)
        // On air already: the backend records it from now on.
        assertEquals("ongoing", recording.recording_status)
        // The screen closes and its player, which plays the channel meanwhile, stops.
        val player = (screen.get().supportFragmentManager.findFragmentByTag(screen.get().getString(R.string.mobile_playback_fragment_tag)) as MobilePlaybackFragment).player
        screen.pause().stop().destroy()
        player?.stopPlayback()

        // Back on the main screen, the DVR tab's Recorded page lists the recording under way.
        main.findViewById<TabLayout>(R.id.mtabLayout).getTabAt(4)!!.select()
        var recorded = emptyList<String>()
        try {
            app.await {
                recorded = find<RecordedFragment>(main.supportFragmentManager)?.holder?.sections.orEmpty()
                    .flatMap { ((it.data as ContentSection).items as List<*>).map { item -> (item as ContentData).getDisplayTitle() } }
                "Harbour Lights" in recorded
            }
        } catch (e: IllegalStateException) {
            throw AssertionError("recorded page: $recorded", e)
        }
    }

    /**
     * The content screen of a program the profile records knows it from the store, which the DVR
     * tab's load fills: its recording tile's record button cancels the recording at the backend.
     */
    @Test
    fun aRecordedProgramsRecordButtonCancelsItsRecording() {
        app.assumeRecordingStore()
        val now = System.currentTimeMillis() / 1000
        app.backend.guide.addChannel("national", "ch-one", "One", 2, "linear")
        app.backend.guide.addOffer("ch-one", "o-basic", "sku-basic")
        app.backend.guide.addProgram("ch-one", "pr-7", "Harbour Lights", now - 600, now + 1200)
        app.backend.streams.addMedia("ch-one")
        app.backend.recordings.add(SignedInApp.USER, "p-1", Recording("r-7", "pr-7", "Harbour Lights", null, "ongoing"))
        val main = app.startMainScreen()
        main.findViewById<TabLayout>(R.id.mtabLayout).getTabAt(4)!!.select()
        app.await {
            find<RecordedFragment>(main.supportFragmentManager)?.holder?.sections.orEmpty()
                .any { ((it.data as ContentSection).items as List<*>).any { item -> (item as ContentData).getDisplayTitle() == "Harbour Lights" } }
        }

        val screen = app.openFromGuide(main, "Harbour Lights")
        val detailsList = screen.get().findViewById<RecyclerView>(R.id.content_list_recycler)
        app.await { detailsList.findViewHolderForAdapterPosition(0) != null }
        (detailsList.findViewHolderForAdapterPosition(0) as RecordingTileAdapter.RecordingViewHolder).primaryButton!!.performClick()
        app.await { app.backend.recordings.of(SignedInApp.USER, "p-1").isEmpty() }
        val player = (screen.get().supportFragmentManager.findFragmentByTag(screen.get().getString(R.string.mobile_playback_fragment_tag)) as MobilePlaybackFragment).player
        screen.pause().stop().destroy()
        player?.stopPlayback()
    }

    private inline fun <reified T : Fragment> find(manager: FragmentManager): T? = fragments(manager).filterIsInstance<T>().firstOrNull()

    /** The fragments of the manager and their child fragments, at every depth. */
    private fun fragments(manager: FragmentManager): List<Fragment> =
        manager.fragments.flatMap { listOf(it) + fragments(it.childFragmentManager) }
}
