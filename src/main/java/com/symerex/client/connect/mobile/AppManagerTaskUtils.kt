/*
 * Wraps any number of tasks, in argument order, into one CompositeTask; passing no tasks gives a
 * composite with an empty list.
 */
package com.symerex.client.connect.mobile

import com.symerex.client.connect.core.AppManagerTasks

object AppManagerTaskUtils {
    @JvmStatic
    fun combineTasks(vararg tasks: AppManagerTasks.Task): AppManagerTasks.CompositeTask =
        AppManagerTasks.CompositeTask(tasks.toList())
}
