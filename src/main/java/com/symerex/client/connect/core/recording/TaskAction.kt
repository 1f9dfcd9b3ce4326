package com.symerex.client.connect.core.recording

import io.reactivex.rxjava3.functions.Action

/** The action of a dialog's button: runs the given task, if any (kind 1). */
class TaskAction(private val task: Runnable?, private val kind: Int) : Action {
    override fun run() {
        task?.run()
    }
}
