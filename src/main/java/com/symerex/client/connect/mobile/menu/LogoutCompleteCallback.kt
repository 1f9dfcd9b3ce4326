/*
 * Wraps a Completable emitter as a no-argument function that signals completion.
 */
package com.symerex.client.connect.mobile.menu

import io.reactivex.rxjava3.core.CompletableEmitter

internal class LogoutCompleteCallback(private val emitter: CompletableEmitter) : () -> Unit {
    override fun invoke() {
        emitter.onComplete()
    }
}
