package com.symerex.client.connect.tv

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import androidx.leanback.widget.ListRow
import androidx.recyclerview.widget.RecyclerView
import app.tv.mainnav.MainNavFragment
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.mobile.SignedInApp
import com.symerex.client.connect.tv.hpt.ui.AdCarouselAdapter
import com.symerex.client.connect.tv.hpt.ui.AdItemUiState
import com.symerex.client.connect.tv.pcdScreen.PCDTVFragment
import flowscreen.FlowScreenFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog

/** The TV app from its launcher at the stand-in backend: signed in, its main menu's ad carousel; a PCD link's screen. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "television")
class TvAdCarouselTest {
    @get:Rule
    val app = SignedInApp()

    @Test
    fun signedInTheMainMenuShowsTheBackendsAdsInOrder() {
        app.backend.setClientConfig("""{"use_pcd_screen_api": true, "enable_hpt": true}""")
        val host = "https://${app.backend.hostName}:${app.backend.port}"
        app.backend.screens.addAdCarousel("hpt", "tiles", host, "Summer Movies", "Live Football", "Kids Corner")

        val tv = app.startTvMainScreen()

        // The main menu's first row is the ad carousel, holding the backend's ads whose images loaded.
        val mainNav = tv.get().controller.fragmentNavigator.currentFragment as MainNavFragment
        app.awaitFrames { ((mainNav.rowsAdapter?.get(0) as? AdItemUiState)?.items?.size ?: 0) > 0 }
        val ads = (mainNav.rowsAdapter!!.get(0) as AdItemUiState).items
        assertEquals(listOf("Summer Movies", "Live Football", "Kids Corner"), ads.map { it.getTitleText() })
        assertEquals(ads, mainNav.adsPresenter!!.ads)
        // The carousel on screen pages through them.
        app.awaitFrames { mainNav.adsPresenter!!.viewHolder?.viewPager?.viewPager?.adapter?.itemCount == 3 }
        // Each ad's image came from the backend.
        assertTrue(app.backend.screens.servedImages().containsAll((0 until 3).map { "/images/tiles-cr-$it.png" }))
        // The first ad, a second on screen, is reported as viewed: its first view, an impression.
        app.awaitFrames { ShadowLog.getLogsForTag("Event").any { it.msg.startsWith("HPT View: ") && it.msg.contains(""""line_item_id":"tiles-li-0"""") && it.msg.contains(""""is_impression":"Yes"""") } }
    }

    @Test
    fun adsThatRanOutAreRefreshedFromTheBackendWhenTheMenuComesBack() {
        app.backend.setClientConfig("""{"use_pcd_screen_api": true, "enable_hpt": true}""")
        val host = "https://${app.backend.hostName}:${app.backend.port}"
        app.backend.screens.addAdCarousel("hpt", "tiles", host, "Summer Movies", "Live Football")
        app.backend.screens.expireAds("hpt")

        val tv = app.startTvMainScreen()
        val mainNav = tv.get().controller.fragmentNavigator.currentFragment as MainNavFragment
        val titles = { (mainNav.rowsAdapter?.get(0) as? AdItemUiState)?.items?.map { it.getTitleText() } }
        app.awaitFrames { titles() == listOf("Summer Movies", "Live Football") }

        // The backend's ads change; the viewer leaves and comes back, and the ads that ran out are
        // refreshed (the scheduled refresh: AdDataModel.refresh, its UI state through AdItemForwarder).
        app.backend.screens.clearScreen("hpt")
        app.backend.screens.addAdCarousel("hpt", "news", host, "Evening News")
        app.backend.screens.expireAds("hpt")
        tv.pause().resume()
        app.awaitFrames { titles() == listOf("Evening News") }
        assertEquals(listOf("Evening News"), mainNav.adsPresenter!!.ads.map { it.getTitleText() })
    }

    @Test
    fun anAdsWatchNowStartsTheProvidersApp() {
        app.backend.setClientConfig("""{"use_pcd_screen_api": true, "enable_hpt": true}""")
        val host = "https://${app.backend.hostName}:${app.backend.port}"
        app.backend.screens.addAdCarousel("hpt", "tiles", host, "Tundra Trail")
        app.backend.screens.setCallToAction("hpt", "tiles-li-0", "WATCH_NOW", "wavestream", "wavestream://watch/tundra-trail")
        // The provider is among the lineup's OTT providers, and the backend tells how to open its app on a Fire TV.
        app.backend.ottProviders.add("ott-wave", "wavestream", "WaveStream", "app")
        app.backend.ottProviders.addPlaybackInstructions("wavestream", "FIRE_TV", "com.wavestream.tv", Intent.ACTION_VIEW,
            "wavestream://watch/{{media_id}}", "https://store.example/wavestream")
        // The provider's app is installed, with its TV launcher activity.
        val providerApp = ComponentName("com.wavestream.tv", "com.wavestream.tv.Main")
        shadowOf(RuntimeEnvironment.getApplication().packageManager).run {
            addActivityIfNotPresent(providerApp)
            addIntentFilterForActivity(providerApp, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LEANBACK_LAUNCHER) })
        }

        val tv = app.startTvMainScreen()
        val mainNav = tv.get().controller.fragmentNavigator.currentFragment as MainNavFragment
        val pages = { mainNav.adsPresenter?.viewHolder?.viewPager?.viewPager?.getChildAt(0) as? RecyclerView }
        app.awaitFrames { pages()?.findViewHolderForAdapterPosition(0) != null }
        app.awaitFrames { AppManager.appDependencies.ottDeeplinkHandler.intentsByProvider.containsKey("wavestream") }

        // The ad's call to action opens the provider's app.
        (pages()!!.findViewHolderForAdapterPosition(0) as AdCarouselAdapter.AdViewHolder).actionButton.performClick()
        assertEquals(Intent.ACTION_MAIN, app.awaitStarted(providerApp.className).action)
    }

    /** A PCD link (the app's flow link) opens the flow screen, which shows the PCD screen of the link's config that the backend holds. */
    @Test
    fun aPcdLinkOpensItsScreen() {
        app.backend.setClientConfig("""{"use_pcd_screen_api": true, "kids": {}, "pcd_screen_configuration": {"kids": {}},
            "winter_olympics_menu": {"display_on_pcd_screen": ""}, "max_items_in_featured_row": 10}""")
        app.backend.screens.addCarousel("kids", "Cartoons", "poster", "Moon Cat", "Paper Boats")
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("symerex://navigate/pcd?config=kids")).addCategory(Intent.CATEGORY_BROWSABLE)
        val navigator = app.startTvMainScreen(link).get().controller.fragmentNavigator
        val screen = { (navigator.currentFragment as? FlowScreenFragment)?.childFragmentManager?.fragments?.singleOrNull() as? PCDTVFragment }
        val row = { screen()?.rowsAdapter?.let { rows -> (0 until rows.size()).map { rows.get(it) }.filterIsInstance<ListRow>().firstOrNull { it.headerItem?.name == "Cartoons" } } }
        app.awaitFrames { row() != null }
        assertEquals(listOf("Moon Cat", "Paper Boats"), (0 until row()!!.adapter.size()).map { (row()!!.adapter.get(it) as ContentData).getDisplayTitle() })
    }
}
