package com.symerex.client.connect.mobile

import android.app.AlertDialog
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.symerex.client.backend.StandInRecordings.Recording
import com.symerex.client.connect.mobile.recordings.screens.ScheduledFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

/** Recording actions on the DVR tab of the main screen, signed in at the stand-in backend with DVR on. */
@RunWith(RobolectricTestRunner::class)
class RecordingActionsTest {
    @get:Rule
    val app = SignedInApp()

    @Before
    fun setUp() {
        app.backend.setClientConfig("""{"dvr_enabled": true}""")
    }

    /** The actions of a scheduled movie's row on the Scheduled page cancel it at the backend, and the row goes. */
    @Test
    fun cancellingAScheduledRecordingRemovesIt() {
        app.backend.recordings.add(SignedInApp.USER, "p-1",
            Recording("r-1", "pr-1", "Harbour Lights", null, "scheduled"),
            Recording("r-2", "pr-2", "Night Train", null, "scheduled"))
        val main = app.startMainScreen()
        main.findViewById<TabLayout>(R.id.mtabLayout).getTabAt(4)!!.select()

        var row: View? = null
        app.await {
            row = scheduledRow(main, "Night Train")
            row != null
        }
        row!!.findViewById<View>(R.id.recording_tile_secondary_button).performClick()
        var actions: AlertDialog? = null
        app.await {
            actions = ShadowAlertDialog.getLatestAlertDialog()
            actions?.isShowing == true
        }
        // The recording's action (after "Play").
        shadowOf(actions).clickOnItem(1)

        app.await {
            app.backend.recordings.of(SignedInApp.USER, "p-1").none { it.id == "r-2" } &&
                scheduledRow(main, "Night Train") == null
        }
        assertNotNull(scheduledRow(main, "Harbour Lights"))
        assertEquals(1, app.backend.recordings.of(SignedInApp.USER, "p-1").size)
    }

    private inline fun <reified T : Fragment> find(manager: FragmentManager): T? = fragments(manager).filterIsInstance<T>().firstOrNull()

    /** The fragments of the manager and their child fragments, at every depth. */
    private fun fragments(manager: FragmentManager): List<Fragment> =
        manager.fragments.flatMap { listOf(it) + fragments(it.childFragmentManager) }

    /** The row of the Scheduled page (a recording tile) whose name is [name]; null for none. */
    private fun scheduledRow(main: MainActivity, name: String): View? {
        val list = find<ScheduledFragment>(main.supportFragmentManager)?.view?.findViewById<RecyclerView>(R.id.scheduled_recordings_list_view) ?: return null
        return (0 until list.childCount).map { list.getChildAt(it) }
            .firstOrNull { it.findViewById<TextView>(R.id.recording_tile_name_text)?.text?.toString() == name }
    }
}
