package com.symerex.client.connect.core.login

import android.util.TimingLogger
import app.mediasession.callback.MediaSession
import com.symerex.client.connect.core.epg.Channel
import com.symerex.client.rest.data.ProgramData
import io.reactivex.rxjava3.functions.Consumer

/**
 * Kind 2: the program on air on a channel whose ad or fallback stream needs it has been fetched;
 * live playback of the channel starts with it, unless a newer request has replaced this one.
 */
class ProgramLoadedConsumer(
    val session: MediaSession,
    val params: MediaSession.MediaSessionParams,
    val logger: TimingLogger?,
    val channel: Channel,
    val kind: Int
) : Consumer<ProgramData> {
    override fun accept(program: ProgramData) {
        if (params.matches(session.requestParams)) {
            session.startLivePlayback(params, logger, channel, program)
        }
    }
}
