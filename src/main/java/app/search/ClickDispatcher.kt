/*
 * Routes a click to one of several screens' behaviours, chosen by the Int kind given at
 * construction, and casts the shared target to the type each branch needs. Branches navigate,
 * close or cancel, start playback or push fragments. Kind 12 also branches on which legal-screen
 * button was clicked, and kind 13 reacts only to the restart button.
 */
package app.search

import navigation.ModulePathResolver
import com.symerex.client.connect.core.R
import app.loginalert.AlertConfigs
import app.mobile.callbacks.TrackSelectionDialog
import nielsen.NielsenConfig
import app.settings.ViewershipSettingsFragment
import app.tasks.ActivityNavigator
import app.tv.documents.DocumentsFragment
import app.tv.mainnav.ProfileMenuFragment
import app.tv.profile.ProfileDetailsFragment
import app.ui.RestartAlertDialog
import app.ui.recording.RecordingOptionsFragment

import android.view.View


import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.NotificationCenterBroadcastView
import com.symerex.client.connect.core.login.LoginActions
import com.symerex.client.connect.core.recording.seriesoptions.SeriesOptionsPresenter
import com.symerex.client.connect.mobile.login.LoginView
import com.symerex.client.connect.mobile.parental.DismissDispatcher
import com.symerex.client.connect.mobile.playback.MobilePlaybackFragment
import com.symerex.client.connect.mobile.recordings.RecordingFragment
import com.symerex.client.connect.mobile.settings.TermsOfServiceAgreementFragment
import com.symerex.client.connect.tv.live.LiveFragment
import com.symerex.client.connect.tv.settings.legal.LegalFragment
import com.symerex.client.connect.tv.settings.legal.LegalSettingsFragment
import com.symerex.client.util.StringUtils

/**
 * kind picks the branch, and target must be the type that branch casts to or onClick throws
 * ClassCastException. Any kind outside 0 to 13 takes the LiveFragment branch.
 * Kinds 0, 5 and 6 copied library internals; they are kept in ClickDispatcherLibraryKinds.kt, out of the build.
 */
class ClickDispatcher(
    val target: Any,
    val kind: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (kind) {
            1 -> {
                (target as RecordingOptionsFragment).onSeriesClicked()
            }
            2 -> {
                (target as TrackSelectionDialog).cancel()
            }
            // Plays the callback's outer fragment's current media on that same fragment.
            3 -> {
                (target as MobilePlaybackFragment.PlaybackCallback).outer.play(target.outer.getCurrentMedia())
            }
            4 -> {
                val profileMenuFragment = target as ProfileMenuFragment
                val detailsFragment = ProfileDetailsFragment()
                val profile = profileMenuFragment.profile
                // Without a profile the details screen is still pushed, just with its profile left
                // unset.
                if (profile != null) {
                    detailsFragment.profile = profile
                }
                profileMenuFragment.navigator.pushUiFragment(detailsFragment, true)
            }
            7 -> {
                (target as SeriesOptionsPresenter).navigator.close()
            }
            8 -> {
                val notificationCenterBroadcastView = target as NotificationCenterBroadcastView
                val urlBuilder = StringBuilder()
                // Plain concatenation adds no separator between the base URL and the resource
                // string.
                urlBuilder.append(ModulePathResolver.getBaseUrl())
                urlBuilder.append(
                    ModulePathResolver.context.getString(
                        R.string.id_1_name_dev_online_test
                    )
                )
                urlBuilder.append("?isDeepLink=false")
                ActivityNavigator.navigate(notificationCenterBroadcastView, urlBuilder.toString())
            }
            9 -> {
                // Delegates to LoginView's static handler, passing the target as LoginActions
                // together with the clicked view.
                LoginView.onLoginButtonClick(target as LoginActions, v)
            }
            10 -> {
                val recordingFragment = target as RecordingFragment
                val activity = recordingFragment.getActivity()
                // Finishes the hosting activity before navigating to the recording's page, whose
                // URL is built from its id.
                if (activity != null) {
                    activity.finish()
                }
                ActivityNavigator.navigate(
                    recordingFragment.getActivity(),
                    ModulePathResolver.buildUrl(recordingFragment.recordingId, "recording", null)
                )
            }
            11 -> {
                ActivityNavigator.navigate(
                    (target as TermsOfServiceAgreementFragment).getActivity(),
                    ModulePathResolver.getTermsUrl()
                )
            }
            12 -> {
                val legalFragment = target as LegalFragment
                v.sendAccessibilityEvent(65536)
                // Records the clicked view's id on the fragment before any navigation happens.
                legalFragment.focusedViewId = v.getId()
                val legalView = legalFragment.legalView
                // Buttons are matched by reference against the legal view's fields; a view that
                // matches none of them gets only the two steps above.
                if (v == legalView.legalSettingsButton) {
                    val legalSettingsPresenterFragment = LegalSettingsFragment()
                    legalFragment.navigator.pushUiFragment(legalSettingsPresenterFragment, true)
                } else if (v == legalView.privacyCenterButton) {
                    legalFragment.openScreen("screen_privacy_center")
                } else if (v == legalView.privacyPolicyButton) {
                    legalFragment.openScreen("screen_privacy_policy")
                } else if (v == legalView.documentsButton) {
                    legalFragment.navigator.pushUiFragment(DocumentsFragment(), true)
                } else if (v == legalView.accessibilityStatementButton) {
                    legalFragment.openScreen("screen_accessibility_statement")
                } else if (v == legalView.nielsenButton) {
                    val aboutMeasurement = AppManager.clientDictionary.getString(R.string.nielsen_measurement_url)
                    // A non-empty measurement URL string opens the measurement screen. Only when
                    // it is empty does the opt-out URL decide between the viewership settings and
                    // an error alert.
                    if (aboutMeasurement.length > 0) {
                        legalFragment.openScreen("screen_about_nielsen_measurement")
                    } else {
                        val optOutUrl = NielsenConfig.getInstance().getOptOutURL()
                        if (StringUtils.isValidUrl(optOutUrl)) {
                            legalFragment.navigator.pushUiFragment(ViewershipSettingsFragment(), true)
                        } else {
                            val builder = AlertConfigs.AlertConfigImpl()
                            builder.titleResId = R.string.error
                            builder.message = "Invalid URL"
                            builder.cancelable = true
                            // The alert's dismiss callback is a DismissDispatcher built with the
                            // fragment and 1.
                            builder.onDismiss = DismissDispatcher(legalFragment, 1)
                            builder.show()
                        }
                    }
                }
            }
            13 -> {
                val restartAlertDialog = target as RestartAlertDialog
                // Clicks on any other view are ignored. For the restart button the listener gets
                // -1 before the dialog is dismissed, and a null listener skips straight to
                // dismissal.
                if (v.getId() == R.id.restartAlertButton) {
                    restartAlertDialog.listener?.onButtonClick(-1)
                    restartAlertDialog.dismiss()
                }
            }
            else -> {
                // Besides values outside 0 to 13, kinds 0, 5 and 6 also land here because no
                // branch lists them, so their target must be a LiveFragment.
                val liveFragment = target as LiveFragment
                liveFragment.updateState(true)
                liveFragment.reload()
            }
        }
    }
}
