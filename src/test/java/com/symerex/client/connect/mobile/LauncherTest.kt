package com.symerex.client.connect.mobile

import android.os.Looper
import com.symerex.client.connect.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBuild

@RunWith(RobolectricTestRunner::class)
class LauncherTest {
    @Test
    fun launcherShowsTheSplashScreen() {
        val activity = Robolectric.buildActivity(MainShellActivity::class.java).setup().get()
        val shown = activity.supportFragmentManager.findFragmentById(R.id.splash_fragment_container)
        assertTrue(shown is SplashFragment)
    }

    /** On a Fire tablet (no Play Services to check), the startup sequence ends in the main screen. */
    @Test
    fun startupOpensTheMainScreen() {
        ShadowBuild.setManufacturer("Amazon")
        val activity = Robolectric.buildActivity(MainShellActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next?.component?.className)
    }
}
