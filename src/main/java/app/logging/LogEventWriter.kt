package app.logging

import com.symerex.client.connect.core.log.LogEvent

/**
 * Where analytics events are written once they leave the caller's thread (app.tasks2.TaskRunnable
 * kind 9 hands each event to [write]).
 */
fun interface LogEventWriter {
    fun write(event: LogEvent?)
}
