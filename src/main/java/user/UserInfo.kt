package user

import com.symerex.client.connect.core.AppManager

/**
 * The signed-in user as requests describe them: the account and the active profile. One copy,
 * [AppManager.userInfo], filled by [initialize].
 */
class UserInfo {
    /** The account of the active profile; null until signed in. */
    @JvmField
    var accountId: String? = null

    /** The active profile; null until signed in. */
    @JvmField
    var profileId: String? = null

    companion object {
        /** Reads the account and active profile from the profile manager into [AppManager.userInfo]. */
        @JvmStatic
        fun initialize() {
            val profileManager = AppManager.profileManager
            val info = AppManager.userInfo
            info.accountId = profileManager.activeProfileAccountId
            info.profileId = profileManager.activeProfileId
        }
    }
}
