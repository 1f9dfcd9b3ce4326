package com.symerex.client.connect.mobile

import android.os.Looper
import com.google.android.material.tabs.TabLayout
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

    /** The main screen that the startup sequence opens shows the main navigation's tabs. */
    @Test
    fun mainScreenShowsTheTabs() {
        ShadowBuild.setManufacturer("Amazon")
        val launcher = Robolectric.buildActivity(MainShellActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(launcher).nextStartedActivity).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val tabs = main.findViewById<TabLayout>(R.id.mtabLayout)
        val labels = (0 until tabs.tabCount).map { tabs.getTabAt(it)?.text.toString() }
        assertEquals(listOf("Home", "Guide", "Shows", "Movies", "DVR"), labels)
    }
}
