package com.symerex.client.connect.core.recording

import com.symerex.client.connect.core.log.Logger2
import io.reactivex.rxjava3.functions.Action

/** Logs that a polling refresh of the recordings completed. */
class RefreshResultLogger : Action {

    override fun run() {
        Logger2.getInstance().debug("RecordingsRefreshPolicyHandler", "Polling refresh of recordings completed")
    }

    companion object {
        @JvmField
        val instance = RefreshResultLogger()
    }
}
