package app.actions

import app.profiles.ProfilesSettingsHelper

/**
 * The actions of the profile settings screens, run (delayed) over the [helper] that holds the
 * screens' UI handler and callbacks.
 */
class ProfileSettingsActions(val helper: ProfilesSettingsHelper)
