package com.symerex.client.connect.core.login

import android.content.Context
import com.symerex.client.vending.VendingManager
import async.Operation
import async.PlaybackCallback
import io.reactivex.rxjava3.core.Single

/**
 * Builds the closing step of the login sequence. With background vending enabled the step reads
 * the signed-in account's entitlements from [VendingManager]; it emits whether the account holds
 * any (billing answers "unpaid", so it holds none).
 */
class LoginSequenceBuilder {

    private var backgroundVending = false

    fun enableBackgroundVending(enabled: Boolean): LoginSequenceBuilder {
        backgroundVending = enabled
        return this
    }

    fun build(context: Context): Single<Boolean> = Single.fromCallable {
        backgroundVending && VendingManager.getInstance().getEntitlements().isNotEmpty()
    }

    companion object {
        /**
         * Runs one step of the login sequence in [context] and reports its end to [callback]:
         * completed, or failed with the step's error.
         */
        @JvmStatic
        fun runStep(operation: Operation, context: Context, callback: PlaybackCallback) {
            operation.start(context).subscribe({ callback.onComplete() }, { callback.onError(it) })
        }
    }
}
