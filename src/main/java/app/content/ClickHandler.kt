/*
 * Routes one View click to a behaviour chosen by the integer kind given at construction, with
 * target holding the object that behaviour acts on. Kinds 0 to 16 have their own branches, and any
 * other kind runs the series item callback. Each branch casts target to the type it expects, so
 * kind and target must be paired by whoever builds the listener; a mismatch fails with
 * ClassCastException at click time, not at construction. Most branches delegate to the target's
 * own methods or to ActivityNavigator and PlaybackLauncher, and the class keeps no state between
 * clicks.
 */
package app.content

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.core.view.GravityCompat
import app.collections.ListUtils
import navigation.ModulePathResolver
import app.filters.RatingFilterButton
import app.loginalert.MobiAlertDialog
import app.playback.BackgroundPlaybackFragment
import app.rating.RatingOption
import app.calrarex.SeriesItemHolder
import app.tasks.ActivityNavigator
import app.tv.flow.PlaybackLauncher
import app.tv.flow.PlaybackRequest
import app.ui.QrCodeDialog
import app.ui.actions.LiveFilterDialog
import app.ui.recording.RecordingOptionsFragment
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.login.LoginActions
import com.symerex.client.connect.core.login.LoginStatus
import com.symerex.client.connect.core.util.ClientUtils
import com.symerex.client.connect.mobile.login.LoginView
import com.symerex.client.connect.mobile.menu.MenuLayout
import com.symerex.client.connect.mobile.parental.CreatePinActivity
import com.symerex.client.connect.mobile.parental.PinEntryBaseActivity
import com.symerex.client.connect.mobile.recordings.RecordingsFragment
import com.symerex.client.connect.mobile.settings.DnsFragment
import com.symerex.client.connect.mobile.settings.PrivacyMenuFragment
import com.symerex.client.connect.tv.deeplink.TVDeeplinkActionHandler
import com.symerex.client.connect.tv.hpt.ui.AdImageFragment
import com.symerex.client.connect.tv.live.LiveCatchupFragment
import com.symerex.client.connect.tv.modules.FullViewTitleView
import com.symerex.client.connect.tv.pcdScreen.PCDTVFragment
import com.symerex.client.util.StringUtils

/**
 * target is held untyped and is only cast when a click arrives, so one listener class can serve
 * every pairing below.
 */
class ClickHandler(val target: Any, val kind: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {

            0 -> {
                val launcher = target as LocalChannelsLauncher
                // The package name is read from client config on each click, so a config change
                // applies to the next click without rebuilding the listener.
                val packageName = AppManager.appDependencies.getClientConfig()
                    .getString("external_local_channels_app_package_name_mobile")
                ActivityNavigator.launchApp(launcher.context, packageName)
            }

            1 -> {
                (target as LiveFilterDialog).run {
                    dismiss()
                    // Clearing the listener after dismissing stops the EPG controller from calling
                    // back into the closed dialog.
                    epgController.listener = null
                }
            }

            2 -> {
                (target as BackgroundPlaybackFragment).run {
                    // The !! throws NullPointerException when no next episode is set, so this kind
                    // must only be attached while one exists.
                    val content = nextEpisode!!
                    Logger2.getInstance().debug(
                        "BackgroundPlaybackFragment",
                        "Starting playback for next episode: $content"
                    )
                    val playbackRequest = PlaybackRequest(content)
                    // autoStart makes playback begin without a further tap, and the button is
                    // hidden before the launch so it is gone once playback has been requested.
                    playbackRequest.autoStart = true
                    hideButton()
                    PlaybackLauncher.launch(playbackRequest, screenStack, playbackManager)
                }
            }

            3 -> {
                val filter = (target as RatingFilterButton).filter
                // The default option followed by the options for the current ratings; the click selects the next one, wrapping around.
                val options = (ListUtils.singleton(filter.defaultOption) as Collection<Any?>) +
                        filter.optionsFor(filter.ratingSource.getRatings())
                // Example: with options [default, A, B] and B selected, indexOf gives 2 and (2 +
                // 1) % 3 = 0, so the default comes next; if the selection is not in the list,
                // indexOf returns -1 and (-1 + 1) picks the default.
                filter.select(options[(options.indexOf(filter.selected) + 1) % options.size] as RatingOption)
            }

            4 -> {
                (target as RecordingOptionsFragment).onRecordClicked()
            }

            5 -> {
                LoginView.onLoginButtonClick(target as LoginActions, view)
            }

            6 -> {
                (target as MenuLayout).run {
                    // A logged-out user gets the interactive login instead of the profile menu,
                    // and the drawer is closed first without animation.
                    if (loginController.getLoginStatus() != LoginStatus.LoggedIn) {
                        drawerLayout?.closeDrawer(GravityCompat.START, false)
                        model.loginController.forceInteractiveLogin()
                    }
                    else if (menuItemsContainer.getVisibility() == View.VISIBLE) {
                        showProfileList()
                    }
                    else {
                        // Profile switching is only offered with more than one loaded profile;
                        // with one or none, this click does nothing.
                        if (model.profileManager.getLoadedProfiles().size > 1) {
                            loadProfiles()
                            menuItemsContainer.setVisibility(0)
                            profileContainer.setVisibility(8)
                            updateProfileButtonIcon()
                        }
                    }
                }
            }

            7 -> {
                (target as PinEntryBaseActivity).getPinEntryView().reset()
            }

            8 -> {
                (target as CreatePinActivity).cancel()
            }

            9 -> {
                (target as RecordingsFragment).run {
                    // getActivity() is null when the fragment is detached, and in that case
                    // nothing happens.
                    val activity: Activity? = getActivity()
                    activity?.finish()
                }
            }

            10 -> {
                val fragment2 = target as DnsFragment
                // The URL is the base URL, then a string resource looked up from the app context
                // on each click, then a fixed query.
                ActivityNavigator.openUrl(
                    fragment2.getActivity(),
                    ModulePathResolver.getBaseUrl() + ModulePathResolver.appContext.getString(2132018383) + "?isDeepLink=false"
                )
            }

            11 -> {
                (target as PrivacyMenuFragment).run {
                    val showActionBarKey = "show_action_bar"
                    // The intent carries show_action_bar set to false to the opened page, while
                    // null and 0 fill the other openUrlWithIntent arguments.
                    val intent = Intent()
                    intent.putExtra(showActionBarKey, false)
                    ActivityNavigator.openUrlWithIntent(
                        getActivity(),
                        ModulePathResolver.getBaseUrl() + ModulePathResolver.appContext.getString(2132018472) + "?isDeepLink=false",
                        null,
                        0,
                        intent)
                }
            }

            12 -> {
                (target as AdImageFragment).dismiss()
            }

            13 -> {
                (target as QrCodeDialog).dismiss()
            }

            14 -> {
                (target as MobiAlertDialog).run {
                    // The dialog reports the click to its own callback as BUTTON_NEUTRAL and does
                    // not dismiss itself here; with no callback set, the click is ignored.
                    dialogCallback?.onClick(
                        this,
                        DialogInterface.BUTTON_NEUTRAL
                    )
                }
            }

            15 -> {
                (target as LiveCatchupFragment).run {
                    // Out-of-home users do not get the channel list; for everyone else, the guide
                    // overlay and the logo are hidden as the list appears.
                    if (!ClientUtils.isUserOutOfHome) {
                        showChannelList(selectedContent, true)
                        hideGuideOverlay()
                        setLogoVisible(false)
                    }
                }
            }

            16 -> {
                val clickAction = (target as FullViewTitleView.ViewAdapter).fullView.contentCallback
                // The callback carries its URL, deeplink handler and fragment in payload, owner
                // and extra, and these casts fail if it was built with other types.
                if (clickAction != null) {
                    val url = clickAction.payload as String
                    val handler = clickAction.owner as TVDeeplinkActionHandler
                    val fragment = clickAction.extra as PCDTVFragment
                    // An empty URL is skipped, so the handler is only called with a parsed URI and
                    // the fragment's activity.
                    if (StringUtils.isNotEmpty(url)) {
                        val uri = Uri.parse(url)
                        val activity = fragment.activity
                        handler.handle(uri, activity, false)
                    }
                }
            }

            else -> {
                (target as SeriesItemHolder).callback.onAction(1, null)
            }
        }
    }
}
