package com.symerex.client.connect.mobile

import android.content.Intent
import android.view.View
import com.symerex.client.connect.R
import com.symerex.client.connect.core.AppManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The account migration on the phone's main screen: its upgrade dialog's confirm opens the app's store page. */
@RunWith(RobolectricTestRunner::class)
class MigrationUpgradeTest {
    @get:Rule
    val app = SignedInApp()

    @Test
    fun theUpgradeConfirmOpensTheStorePage() {
        val main = app.startMainScreen()
        // The migration opens its upgrade dialog on the current screen (as the AM499 alert's cancel does).
        assertTrue(AppManager.appDependencies.getMigrationManager().startMigration())
        app.await { ShadowDialog.getLatestDialog()?.isShowing == true }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.migration_upgrade_confirm_button).performClick()
        var store: Intent? = null
        app.await {
            store = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity?.takeIf { it.action == Intent.ACTION_VIEW } ?: store
            store != null
        }
        assertEquals("market://details?id=${main.packageName}", store!!.dataString)
    }
}
