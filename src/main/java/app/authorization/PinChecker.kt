package app.authorization

/**
 * Checks the parental PIN before restricted playback starts; while it is not [enabled], playback
 * that needs the check fails instead of running it.
 */
class PinChecker(@JvmField var enabled: Boolean)
