package app.connect.factories

import com.symerex.client.connect.core.AppManager

/** The state of the account this device is signed in with, read from the auth controller on each call. */
class AccountStatus {

    /**
     * True while the device's session is bound to no account (it has no account id), as a device
     * signed in without a user account is; the settings then point the user to the account's site.
     */
    val isUnbound: Boolean
        get() = AppManager.appDependencies.getAuthController().accountId.isNullOrEmpty()
}
