/*
 * MainShellActivity is started directly with Robolectric, without the SignedInApp rule. One test
 * checks that the splash fragment fills its container. The other checks that dismissing the first
 * dialog shown at start leads to a different dialog.
 */
package com.symerex.client.connect.mobile

import android.os.Looper
import com.symerex.client.connect.R
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class LauncherTest {
    @Test
    fun launcherShowsTheSplashScreen() {
        val activity = Robolectric.buildActivity(MainShellActivity::class.java).setup().get()
        val shown = activity.supportFragmentManager.findFragmentById(R.id.splash_fragment_container)
        assertTrue(shown is SplashFragment)
    }

    @Test
    fun dismissingThePlayServicesErrorChecksPlayServicesAgain() {
        // This device has no Play Services, an error the user can resolve: the start shows its dialog.
        Robolectric.buildActivity(MainShellActivity::class.java).setup()
        // This runs the main looper's pending tasks, so the dialog posted during startup is shown.
        shadowOf(Looper.getMainLooper()).idle()
        val first = ShadowDialog.getLatestDialog()
        first.dismiss()
        shadowOf(Looper.getMainLooper()).idle()
        // A different latest dialog after the dismissal shows that the dismissal led to a new one
        // being shown.
        assertNotSame(first, ShadowDialog.getLatestDialog())
    }
}
