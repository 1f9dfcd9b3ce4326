/*
 * A consumer that logs under ManageRecordings. Mode 0 logs a refresh policy failure, mode 1 logs a
 * saved/deleted refresh error, and any other mode ignores the event. Modes 0 and 1 cast the event
 * to Throwable, so they must only receive errors.
 */
package com.symerex.client.connect.core.recording

import com.symerex.client.connect.core.log.Logger2
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Consumer
import app.rx.schedulers.Schedulers

class RecordingsRefreshObserver(val mode: Int) : Consumer<Any> {

    override fun accept(event: Any) {
        when(this.mode) {
            0 -> Logger2.getInstance().error("ManageRecordings", "Recordings Refresh Policy failed: ${event as Throwable}")
            1 -> Logger2.getInstance().error("ManageRecordings", "error refreshing saved/deleted recordings: {}", event as Throwable)
            else -> return
        }
    }

    companion object {

        @JvmField
        val REFRESH_POLICY = RecordingsRefreshObserver(0)

        @JvmField
        val REFRESH_ERROR = RecordingsRefreshObserver(1)

        /**
         * LIST uses mode 2, so it discards every item it receives.
         */
        @JvmField
        val LIST = RecordingsRefreshObserver(2)

        /**
         * A null queue gives an empty Observable that completes at once. Otherwise the queue is
         * subscribed on the io scheduler.
         */
        @JvmStatic
        fun subscribeOrEmpty(queue: Observable<*>?): Observable<*> =
                queue?.subscribeOn(Schedulers.io()) ?: Observable.empty<Any>()
    }
}
