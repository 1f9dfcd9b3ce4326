package com.symerex.client.connect.tv.settings

import androidx.lifecycle.ViewModel
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.login.LoginController
import com.symerex.client.connect.core.login.ProfileManager

/**
 * What the TV settings screen reads to pick its entries: the profile manager, which knows the UX
 * mode the account is in (lite, bte1), and the login controller, for the sign-in state.
 */
class SettingsViewModel : ViewModel() {
    val appConfig: ProfileManager = AppManager.profileManager
    val loginManager: LoginController = AppManager.getLoginController()
}
