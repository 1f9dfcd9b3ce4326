package app.authorization.check

/**
 * One check of whether playback is authorized; [type] is the PlaybackException error type a
 * failed check reports.
 */
class AuthorizationCheck(@JvmField val type: Int)
