package app.config

/**
 * App-wide developer switches. [devLoggingEnabled] is set where developer logging is on: the
 * developer events (such as the startup performance event the first screen sends) are logged only
 * then.
 */
object AppConfig {
    @JvmField
    var devLoggingEnabled: Boolean = false
}
