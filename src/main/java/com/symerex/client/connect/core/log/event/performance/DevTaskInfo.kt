package com.symerex.client.connect.core.log.event.performance

import app.perf.AdLoadContext
import com.google.gson.annotations.SerializedName
import com.symerex.client.connect.core.log.EventInfo

/**
 * The timed span that a developer performance event reports: its name and its start and end
 * times in milliseconds, as [AdLoadContext] holds them (-1 while unset), and the time between
 * them (-1 while the span has not ended).
 */
class DevTaskInfo(task: AdLoadContext) : EventInfo() {

    @SerializedName("task_name")
    val taskName: String? = task.id

    @SerializedName("task_start_time")
    val startTime: Long = task.startTime

    @SerializedName("task_end_time")
    val endTime: Long = task.endTime

    @SerializedName("task_duration")
    val duration: Long = if (task.endTime >= task.startTime && task.startTime >= 0L) task.endTime - task.startTime else -1L
}
