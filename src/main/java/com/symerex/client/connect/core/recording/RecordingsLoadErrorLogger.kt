/*
 * Logs each throwable it is given as an error under the RecordingsRefreshPolicyHandler tag, and
 * nothing is rethrown.
 */
package com.symerex.client.connect.core.recording

import com.symerex.client.connect.core.log.Logger2
import io.reactivex.rxjava3.functions.Consumer

object RecordingsLoadErrorLogger : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
        Logger2.getInstance()
            .error("RecordingsRefreshPolicyHandler", "Error loading all recordings: $throwable")
    }
}
