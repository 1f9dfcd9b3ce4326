package screens

import tasks.Task

/** Starts screens; a start that must wait for pending work is held as a [PendingTask]. */
class ScreenController {

    /** A screen start left waiting; it is started when the pending work is done. */
    abstract class PendingTask : Task
}
