package com.symerex.client.connect.core.recording

import com.symerex.client.connect.core.log.Logger2
import io.reactivex.rxjava3.functions.Consumer

/** Logs a failed reload of a series' scheduled episodes; nothing else reacts to it. */
class EpisodeErrorConsumer : Consumer<Throwable> {

    override fun accept(throwable: Throwable) {
        Logger2.getInstance().error("RecordingManager", "Error refreshing scheduled episodes: $throwable")
    }

    companion object {
        @JvmField
        val INSTANCE = EpisodeErrorConsumer()
    }
}
