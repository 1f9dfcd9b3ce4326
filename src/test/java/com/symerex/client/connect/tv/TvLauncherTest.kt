package com.symerex.client.connect.tv

import android.content.pm.PackageManager
import android.os.Looper
import com.symerex.client.connect.tv.notification.NotificationService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowBuild
import startup.TVAppLauncher

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "television")
class TvLauncherTest {
    /** On a Fire TV (no Play Services to check), the TV launcher opens the main screen, whose controller starts. */
    @Test
    fun tvLauncherOpensTheMainScreen() {
        ShadowBuild.setManufacturer("Amazon")
        shadowOf(RuntimeEnvironment.getApplication().packageManager).setSystemFeature(PackageManager.FEATURE_LEANBACK, true)
        val launcher = Robolectric.buildActivity(TVAppLauncher::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val next = shadowOf(launcher).nextStartedActivity
        assertEquals(TvMainActivity::class.java.name, next?.component?.className)
        assertTrue(launcher.isFinishing)

        val screen = Robolectric.buildActivity(TvMainActivity::class.java, next).setup()
        val main = screen.get()
        shadowOf(Looper.getMainLooper()).idle()
        val controller = main.controller
        assertTrue(controller.isResumed)
        assertTrue(controller.backgroundFragment.isAdded)
        // The notification listener that the controller starts is the app's.
        val service = shadowOf(RuntimeEnvironment.getApplication()).nextStartedService
        assertEquals(NotificationService::class.java.name, RuntimeEnvironment.getApplication().packageManager.resolveService(service, 0)?.serviceInfo?.name)
        // Signed out, the controller's start begins the sign-in.
        assertTrue(controller.startupController!!.subscription != null)
        // Closed again, as the process ends: its controller stops following the sign-in.
        screen.pause().stop().destroy()
    }
}
