package com.symerex.client.connect.mobile

import com.google.android.material.tabs.TabLayout
import com.symerex.client.connect.R
import com.symerex.client.connect.core.log.Logger2
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

/** The analytics events of the app's start and sign-in, as the log holds them. */
@RunWith(RobolectricTestRunner::class)
class AnalyticsEventsTest {
    @get:Rule
    val app = SignedInApp()

    @Test
    fun signingInFromTheLauncherLogsTheLaunchSignInAndViewedScreens() {
        val main = app.startMainScreen()
        val events = ShadowLog.getLogsForTag("Event").map { it.msg }
        val launch = events.single { it.startsWith("App Launched: ") }
        assertTrue(launch, Regex("""App Launched: \{"event_name":"App Launched","app_launch_duration":"\d+"\}""").matches(launch))
        val signIn = events.single { it.startsWith("Signed In: ") }
        assertEquals("""Signed In: {"event_name":"Signed In","auth_platform":null,"auth_service":"2Pass"}""", signIn)
        assertTrue(events.indexOf(launch) < events.indexOf(signIn))
        // The user signed in with the credentials asked for.
        assertEquals("Yes", Logger2.getInstance().session.userInfo.UserInitiatedAuth)

        // A main tab the user picks is a viewed screen, under its tab item's title (the guide's is "Live").
        main.findViewById<TabLayout>(R.id.mtabLayout).getTabAt(1)!!.select()
        val viewed = ShadowLog.getLogsForTag("Event").map { it.msg }.single { it.startsWith("Viewed Screen: ") }
        assertTrue(viewed, viewed.contains(""""referrer_category":"In App","referrer_source_title":"Live""""))
    }
}
