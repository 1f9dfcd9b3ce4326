package startup

/**
 * Whether the app's startup steps are timed (AppStartupSequence's tracker). On by default, so the
 * first screen's time is recorded once per process.
 */
object StartupTrace {
    @JvmField
    var enabled: Boolean = true
}
