/*
 * Holds the UI action handler and the manage-profiles callbacks, and creates a
 * ProfileSettingsActions bound to itself. Those actions hand this helper back to
 * DelayedActionRunnable.
 */
package app.profiles

import app.actions.ProfileSettingsActions
import com.symerex.client.connect.tv.UiActionHandler
import com.symerex.client.connect.tv.settings.profiles.ManageProfilesFragment

class ProfilesSettingsHelper(uiActionHandler: UiActionHandler, callbacks: ManageProfilesFragment.Callbacks) {
        val uiActionHandler: UiActionHandler = uiActionHandler
        val callbacks: ManageProfilesFragment.Callbacks = callbacks

        val actions: ProfileSettingsActions = ProfileSettingsActions(this)
    }
