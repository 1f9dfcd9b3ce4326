package com.symerex.client.connect.mobile

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.google.android.material.tabs.TabLayout
import app.modules.ContentSection
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.backend.StandInRecordings.Recording
import com.symerex.client.backend.StandInRecordings.SeriesRecording
import com.symerex.client.connect.mobile.modules.featured.ModuleChildActivity
import com.symerex.client.connect.mobile.recordings.screens.DeletedRecordingFragment
import com.symerex.client.connect.mobile.recordings.screens.ManageRecordingsFragment
import com.symerex.client.connect.mobile.recordings.screens.RecordedFragment
import com.symerex.client.connect.mobile.recordings.screens.ScheduledFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The DVR tab of the main screen, signed in at the stand-in backend. */
@RunWith(RobolectricTestRunner::class)
class RecordingsTabTest {
    @get:Rule
    val app = SignedInApp()

    /** The Recorded page lists the profile's recorded movies and the Scheduled page its scheduled recordings. */
    @Test
    fun dvrTabListsTheAccountsRecordings() {
        app.backend.recordings.add(SignedInApp.USER, "p-1",
            Recording("r-1", "pr-1", "Harbour Lights", null, "completed"),
            Recording("r-2", "pr-2", "Night Train", null, "scheduled"),
            Recording("r-3", "pr-3", "Pilot", "s-1", "scheduled"))
        // A series recording with no episode recordings of its own must still appear on the
        // Scheduled page, as checked below.
        app.backend.recordings.addSeries(SignedInApp.USER, "p-1", SeriesRecording("sr-1", "s-2", "Coastal Kitchen"))
        // Another profile's recording is not the signed-in profile's.
        app.backend.recordings.add(SignedInApp.USER, "p-2", Recording("r-9", "pr-9", "Tide Tables", null, "completed"))
        val main = app.startMainScreen()

        // Tab index 4 is the DVR tab in the main screen's tab order.
        main.findViewById<TabLayout>(R.id.mtabLayout).getTabAt(4)!!.select()

        // Both lists are declared outside the await lambda so the catch block can report the last
        // values it saw.
        var recorded = emptyList<String>()
        var scheduled = emptyList<String>()
        try {
            // Polls only for one title per page; the other titles are checked after this returns,
            // once both pages have loaded something.
            app.await {
                // The Recorded page's rows: the items of its sections (a row of movies).
                recorded = find<RecordedFragment>(main.supportFragmentManager)?.holder?.sections.orEmpty()
                    .flatMap { ((it.data as ContentSection).items as List<*>).map { item -> (item as ContentData).getDisplayTitle() } }
                // The Scheduled page is read from every TextView under its view, so any text in a
                // row matches, not only names.
                scheduled = texts(find<ScheduledFragment>(main.supportFragmentManager)?.view)
                "Harbour Lights" in recorded && "Night Train" in scheduled
            }
        } catch (e: IllegalStateException) {
            // Turns the timeout into a test failure whose message shows what each page listed at
            // the deadline.
            throw AssertionError("recorded page: $recorded, scheduled page: $scheduled", e)
        }
        assertTrue(scheduled.toString(), "Pilot" in scheduled && "Coastal Kitchen" in scheduled)
        // The p-2 recording belongs to another profile, so it must not show on the signed-in
        // profile's Recorded page.
        assertEquals(false, "Tide Tables" in recorded)
    }

    /** A Recorded section's action shows its label and opens the section's full list of its recordings. */
    @Test
    fun recordedSectionsActionOpensItsFullList() {
        app.backend.recordings.add(SignedInApp.USER, "p-1",
            Recording("r-1", "pr-1", "Harbour Lights", null, "completed"),
            Recording("r-2", "pr-2", "Night Train", null, "completed"))
        val main = app.startMainScreen()
        main.findViewById<TabLayout>(R.id.mtabLayout).getTabAt(4)!!.select()

        // Re-evaluated on each call so it looks the view up afresh; null until the section's
        // action view is visible.
        val action = {
            find<RecordedFragment>(main.supportFragmentManager)?.view?.findViewById<TextView>(R.id.module_panel_action)
                ?.takeIf { it.visibility == View.VISIBLE }
        }
        // awaitFrames advances the main looper by 16 ms on each poll, so layout can run between
        // checks.
        app.awaitFrames { action() != null }
        assertEquals("View", action()!!.text.toString())
        action()!!.performClick()
        // The click only records the started intent, so the test builds ModuleChildActivity from
        // that intent itself.
        val list = Robolectric.buildActivity(ModuleChildActivity::class.java, app.awaitStarted(ModuleChildActivity::class.java.name)).setup().get()
        app.awaitFrames { list.items.size == 2 }
        // Expects exactly the two added recordings, in this order.
        assertEquals(listOf("Harbour Lights", "Night Train"), list.items.map { (it as ContentData).getDisplayTitle() })
    }

    /** With soft delete on, a deleted recording is listed on the Deleted page and no more on the Recorded one. */
    @Test
    fun deletedPageListsTheDeletedRecordings() {
        app.backend.setClientConfig("""{"enable_soft_delete": true, "server_supports_recording_enhancements_apis": true}""")
        // Only Night Train gets a soft_delete_time, so it should move to the Deleted page while
        // Harbour Lights stays recorded.
        app.backend.recordings.add(SignedInApp.USER, "p-1",
            Recording("r-1", "pr-1", "Harbour Lights", null, "completed"),
            Recording("r-2", "pr-2", "Night Train", null, "completed").apply { soft_delete_time = 1_700_000_000L })
        val main = app.startMainScreen()
        main.findViewById<TabLayout>(R.id.mtabLayout).getTabAt(4)!!.select()
        val recorded = { texts(find<RecordedFragment>(main.supportFragmentManager)?.view) }
        app.awaitFrames { "Harbour Lights" in recorded() }
        // Checked only after Harbour Lights shows, so the page has already loaded its list.
        assertFalse("Night Train" in recorded())

        val manage = find<ManageRecordingsFragment>(main.supportFragmentManager)!!
        // Tab index 2 of the manage screen's own tab layout selects the Deleted page.
        manage.requireView().findViewById<TabLayout>(R.id.tab_layout).getTabAt(2)!!.select()
        val deleted = { texts(find<DeletedRecordingFragment>(main.supportFragmentManager)?.view) }
        app.awaitFrames { "Night Train" in deleted() }
        assertFalse("Harbour Lights" in deleted())
    }

    /**
     * Returns the first fragment of type T, with parents before their children; null if the tree
     * holds none.
     */
    private inline fun <reified T : Fragment> find(manager: FragmentManager): T? = fragments(manager).filterIsInstance<T>().firstOrNull()

    /** The fragments of the manager and their child fragments, at every depth. */
    private fun fragments(manager: FragmentManager): List<Fragment> =
        manager.fragments.flatMap { listOf(it) + fragments(it.childFragmentManager) }

    /** The texts the view shows, its own and its descendants'. */
    private fun texts(view: View?): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
