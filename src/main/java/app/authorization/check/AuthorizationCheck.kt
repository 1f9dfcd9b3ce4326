package app.authorization.check

import io.reactivex.rxjava3.core.Single

/**
 * One check of whether playback is authorized; [type] is the PlaybackException error type a
 * failed check reports.
 */
abstract class AuthorizationCheck(@JvmField val type: Int) {

    /** Whether this check applies to the playback at hand; one that does not apply is skipped. */
    abstract fun isApplicable(): Boolean

    /** Runs the check: true when playback may go on, false when this check refuses it. */
    abstract fun check(): Single<Boolean>
}
