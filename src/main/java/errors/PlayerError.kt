package errors

/**
 * A playback error that a media session reports to its listeners, alongside the engine's
 * MediaError details.
 */
class PlayerError
