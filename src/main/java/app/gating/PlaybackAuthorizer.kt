package app.gating

import android.app.Activity
import app.playback3.ContentPlaybackState
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.parental.ParentalControlGate
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single

/**
 * Decides whether a content may play under the parental controls, through the content's
 * [ParentalControlGate]: the gate's check passes, or (when [promptForPin]) the PIN prompt over
 * the activity resolves the block.
 */
class PlaybackAuthorizer {

    /** True when the request's content may play. */
    fun authorize(activity: Activity?, request: ContentPlaybackState, promptForPin: Boolean): Single<Boolean> {
        val gate = ParentalControlGate(null, activity, request.contentData)
        return gate.check().firstOrError().flatMap { allowed ->
            if (allowed || !promptForPin) Single.just(allowed) else gate.resolve().firstOrError()
        }
    }

    /**
     * Completes when the content may play; fails with a SecurityException when the parental
     * controls keep it from playing. With [logDenied], a refusal is logged as well.
     */
    fun checkAccess(activity: Activity?, request: ContentPlaybackState, promptForPin: Boolean, logDenied: Boolean): Completable =
        authorize(activity, request, promptForPin).flatMapCompletable { allowed ->
            if (allowed) {
                Completable.complete()
            } else {
                if (logDenied) {
                    Logger2.getInstance().warn("PlaybackAuthorizer", "Playback blocked by parental controls")
                }
                Completable.error(SecurityException("Playback blocked by parental controls"))
            }
        }
}
