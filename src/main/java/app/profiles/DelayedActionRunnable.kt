/*
 * Runs a deferred action selected by kind. Kind 0 finishes a profile-settings operation: it hides
 * progress, reloads profiles, then either resets the UI or, when value is 1, stops playback and
 * opens profile selection. Any other kind sends value as a key code to the deeplink handler's UI
 * as a full key press.
 */
package app.profiles

import android.support.v4.media.session.MediaControllerCompat
import android.view.KeyEvent
import app.actions.ProfileSettingsActions
import app.media2.PlaybackController
import app.callbacks.ActionCallback
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.tv.deeplink.TVDeeplinkActionHandler
import com.symerex.client.connect.tv.settings.profiles.ChannelUpdateListener
import com.symerex.client.connect.tv.settings.profiles.ManageProfilesFragment
import com.symerex.client.connect.tv.settings.profiles.SelectProfileFragment

class DelayedActionRunnable(val target: Any, val value: Int, val kind: Int) : ActionCallback {
        override fun run() {
            when (kind) {
                0 -> {
                    val profileActions: ProfileSettingsActions = target as ProfileSettingsActions
                    // The helper is reached through the actions object, which
                    // ProfilesSettingsHelper creates bound to itself.
                    val aHelper: ProfilesSettingsHelper = profileActions.helper as ProfilesSettingsHelper
                    aHelper.uiActionHandler.hideProgressAndClearScreenOn()
                    val callbacks: ManageProfilesFragment.Callbacks = aHelper.callbacks
                    callbacks.outer.loadProfiles()
                    val loadedProfiles = AppManager.profileManager.loadedProfiles
                    // When exactly one profile is loaded and it is flagged admin, the UI is reset
                    // and the value-1 branch is skipped. With several profiles, or a lone
                    // non-admin one, control falls through to the value check.
                    if (loadedProfiles.size == 1 && loadedProfiles
                            .getOrNull(0)?.is_admin_profile?.toBoolean() == true
                    ) {
                        callbacks.outer.uiFragmentInterface?.resetAndShowUi()
                    } else if (value == 1) {
                        // A missing media controller only skips the stop; the profile picker is
                        // still pushed.
                        val mediaController: MediaControllerCompat? = PlaybackController.getInstance()
                                .mediaController
                        if (mediaController != null) {
                            mediaController.getTransportControls().stop()
                        }
                        val switchProfileFragment = SelectProfileFragment()
                        switchProfileFragment.switchListener = ChannelUpdateListener(callbacks.outer)
                        callbacks.outer.uiFragmentInterface?.pushUiFragment(switchProfileFragment, true)
                    }
                }
                else -> {
                    val aHelper2 = target as TVDeeplinkActionHandler
                    // Key-down followed by key-up with the same code forms one press.
                    // uiActionHandler must be non-null, or !! throws before any event is sent.
                    val event = KeyEvent(KeyEvent.ACTION_DOWN, value)
                    aHelper2.uiActionHandler!!.dispatchKeyEvent(event)
                    aHelper2.uiActionHandler!!.dispatchKeyEvent(
                            KeyEvent(KeyEvent.ACTION_UP, value))
                }
            }
        }
    }
