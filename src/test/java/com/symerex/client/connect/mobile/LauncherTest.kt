package com.symerex.client.connect.mobile

import com.symerex.client.connect.R
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LauncherTest {
    @Test
    fun launcherShowsTheSplashScreen() {
        val activity = Robolectric.buildActivity(MainShellActivity::class.java).setup().get()
        val shown = activity.supportFragmentManager.findFragmentById(R.id.splash_fragment_container)
        assertTrue(shown is SplashFragment)
    }
}
