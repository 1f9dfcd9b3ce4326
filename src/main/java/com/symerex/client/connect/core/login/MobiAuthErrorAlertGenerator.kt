package com.symerex.client.connect.core.login

import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.R

/**
 * The title, message and code of the alert shown when sign-in is refused for [errorType]. The
 * code is the error type's name, so support can tell the cases apart.
 */
class MobiAuthErrorAlertGenerator(val errorType: ErrorType) {

    enum class ErrorType {
        /** The account exists but is suspended. */
        SUSPENDED
    }

    val title: String
        get() = when (errorType) {
            ErrorType.SUSPENDED -> AppManager.context.getString(R.string.auth_error_suspended_title)
        }

    val message: String
        get() = when (errorType) {
            ErrorType.SUSPENDED -> AppManager.context.getString(R.string.auth_error_suspended_message)
        }

    val code: String
        get() = errorType.name
}
