package app.stats

import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * Reports the app's collected stats; its progress messages go to its own log (LogAction kind 4:
 * "All stats send successfully" once every stat was sent).
 */
class StatsReporter {

    companion object {
        @JvmField
        val logger: Logger = LoggerFactory.getLogger("StatsReporter")

        @JvmStatic
        fun log(message: String) = logger.info(message)
    }
}
