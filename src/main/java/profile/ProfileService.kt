package profile

import com.symerex.client.connect.core.login.ProfileManager

/** The service over the account's profiles that the profile manager keeps. */
class ProfileService(val profileManager: ProfileManager)
