package access

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.internal.functions.Functions
import io.reactivex.rxjava3.internal.operators.completable.CompletablePeek
import login.LoginAction

/**
 * Checks access before playback starts (MobilePlaybackFlowController.startPlayback): while
 * [enabled], the check waits for the login that [LoginAction] waits for; otherwise it completes
 * at once.
 */
class AccessControlClient {

    /** Whether checkLogin waits for the login; off until the caller turns it on. */
    @JvmField
    var enabled = false

    /** The login check as a Completable of its own, run once per subscription. */
    fun checkLogin(action: LoginAction): CompletablePeek {
        val check = if (enabled) Completable.create(action) else Completable.complete()
        return CompletablePeek(
            check, Functions.emptyConsumer(), Functions.emptyConsumer(), Functions.EMPTY_ACTION,
            Functions.EMPTY_ACTION, Functions.EMPTY_ACTION, Functions.EMPTY_ACTION
        )
    }
}
