package player

/** The player's store for the current playback session. */
class SessionStore
