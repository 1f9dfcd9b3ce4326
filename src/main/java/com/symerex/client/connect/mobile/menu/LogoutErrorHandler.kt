/*
 * Error consumer for the logout Completable. It logs the throwable under the menu tag and does not
 * rethrow it.
 */
package com.symerex.client.connect.mobile.menu

import com.symerex.client.connect.core.log.Logger2
import io.reactivex.rxjava3.functions.Consumer

object LogoutErrorHandler : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
        Logger2.getInstance().error(MenuLog.TAG, "Failed to logout with error: $throwable")
    }
}
