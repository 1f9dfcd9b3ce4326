/*
 * A Runnable whose work is chosen by its type. Kind 1 drains a connection's queue of pending
 * requests, sending each one as an Android Message. Kinds 2 to 4 each make a single call on the
 * target. Any other kind pulls tasks from a TaskScheduler and runs them one after another, logging
 * each run's timing when FINE logging is on. The connection's queue and its in-flight map are read
 * and changed only while holding the connection's lock.
 */
package app.animation

// These kinds of IpcTask are copies of library internals that no project code constructs: Firebase's
// messenger IPC client drain, Firebase installations, material's snackbar, a leanback widget and
// OkHttp's task runner loop.
// They reach private members no public jar exposes, so this file stays out of the build (it is listed in
// build/excluded-sources.txt).

import android.content.Context
import android.os.Bundle
import android.os.Message
import android.os.Messenger
import android.os.RemoteException
import android.util.Log
import android.view.View
import androidx.leanback.widget.Y
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.google.firebase.iid.zzj
import com.google.firebase.installations.a_2
import ipc.ConnectionTask
import ipc.IpcConnection
import ipc.IpcRequest
import logging.TaskLogs
import tasks.TaskScheduler
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit
import java.util.logging.Level

private class IpcTaskLibraryKinds(val type: Int, val target: Any) : Runnable {

    /**
     * Each loop pass takes one request under the connection's lock, records it as in flight, and
     * schedules a ConnectionTask for it 30 seconds later. The lock means two drains cannot poll
     * the same request. The actual send happens after the lock is released.
     */
    private fun drainMessages() {
        val helper_ = target as IpcConnection

        while (true) {
            val request: IpcRequest
            synchronized(helper_) {
                // Any state other than 2 ends the drain and leaves the remaining requests in the
                // queue.
                if (helper_.state != 2) {
                    return
                }
                if (helper_.pendingRequests.isEmpty()) {
                    // An empty queue calls onQueueDrained while still holding the lock, then
                    // returns.
                    helper_.onQueueDrained()
                    return
                }
                request = helper_.pendingRequests.poll() as IpcRequest

                // Track the request as in flight and schedule its follow-up task
                helper_.inFlightRequests.put(request.requestId, request)

                (helper_.client.executor as ScheduledExecutorService).schedule(
                    ConnectionTask(0, helper_, request),
                    30,
                    TimeUnit.SECONDS
                )
            }

            if (Log.isLoggable("MessengerIpcClient", Log.DEBUG)) {
                val arg0 = request.toString()
                // The capacity is the request's text plus the 8 characters of "Sending ".
                val capacity = arg0.length + 8
                Log.d("MessengerIpcClient", StringBuilder(capacity).append("Sending ").append(arg0).toString())
            }

            val context_ = helper_.client.context as Context
            val replyTo = helper_.messenger

            val msg = Message.obtain()
            msg.what = request.what
            msg.arg1 = request.requestId
            msg.replyTo = replyTo

            // The bundle carries oneWay set to false, the sending app's package name and the
            // request's data.
            val resp = Bundle()
            resp.putBoolean("oneWay", false)
            resp.putString("pkg", context_.packageName)
            resp.putBundle("data", request.data)
            msg.data = resp

            try {
                val c = helper_.messengers

                // Prefer the direct messenger, then fall back to the wrapped one
                val direct = c.messenger as Messenger?
                if (direct != null) {
                    direct.send(msg)
                    // After a direct send, the loop moves on to the next request.
                    continue
                }
                // With neither messenger present, this IllegalStateException escapes the
                // RemoteException catch below and leaves run.
                val wrapped = c.fallback as zzj? ?: throw IllegalStateException("Both messengers are null")
                wrapped.b.send(msg)
            } catch (e: RemoteException) {
                // A failed send reports code 2 with the exception's message; the next pass then
                // checks the connection's state again.
                helper_.fail(2, e.message)
            }
        }
    }

    override fun run() {
        when (type) {
            1 -> {
                drainMessages()
            }
            2 -> {
                (target as a_2).b(false)
            }
            3 -> {
                (target as BaseTransientBottomBar<*>).c()
            }
            4 -> {
                (target as Y).b.visibility = View.VISIBLE
            }
            else -> {
                val manager = target as TaskScheduler

                // The loop ends when takeNextTask, called under the scheduler's lock, returns
                // null.
                while (true) {
                    val task = synchronized(manager) {
                        manager.takeNextTask()
                    } ?: return

                    val queue = task.queue!!
                    val loggable = TaskScheduler.logger.isLoggable(Level.FINE)
                    // It stays at -1 when logging is off, and it is only read when logging is on.
                    var startNanos = -1L
                    if (loggable) {
                        startNanos = System.nanoTime()
                        TaskLogs.log(task, queue, "starting")
                    }

                    try {
                        try {
                            TaskScheduler.runTask(manager, task)
                        } catch (e: Throwable) {
                            // Hand this runnable back to the backend before the failure propagates
                            manager.backend.execute(this)
                            // The rethrow ends this loop. Other tasks keep being taken only
                            // because this same runnable was handed back to the backend first.
                            throw e
                        }
                    } catch (e_: Throwable) {
                        // A failed run is logged with its elapsed time before the throwable
                        // propagates.
                        if (loggable) {
                            TaskLogs.log(
                                task,
                                queue,
                                "failed a run in " + TaskLogs.formatDuration(System.nanoTime() - startNanos)
                            )
                        }
                        throw e_
                    }

                    if (loggable) {
                        TaskLogs.log(
                            task,
                            queue,
                            "finished run in " + TaskLogs.formatDuration(System.nanoTime() - startNanos)
                        )
                    }
                }
            }
        }
    }
}
