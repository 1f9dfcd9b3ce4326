package com.symerex.client.rest

import com.symerex.platform.core.dto.StreamCounterRequest
import com.symerex.platform.core.dto.StreamCounterResponse
import io.reactivex.rxjava3.core.Observable

/**
 * The stream manager's calls: it counts the account's concurrent streams. As with [CoreAPI], the
 * code holds no REST client definition for it; the implementation comes from the rest
 * connector's getNewService.
 */
interface StreamManagerServiceApi {

    /**
     * Reports a stream [action] ("play", "heartbeat" or "stop") of the profile's stream: the app's
     * lifecycle state, the media type ("channel", "vod" or "recording"), the player's stream
     * state ("play", "pause", or null while nothing plays) and the stream's details in [request].
     * Answers the keep-alive the service wants and, where it encrypts stream URLs, the key; a
     * refused stream fails with an HTTP error. [extra] is sent as given (callers pass null).
     */
    fun streamAction(
        profileId: String?,
        authToken: String?,
        lifecycleState: String?,
        mediaType: String?,
        action: String?,
        streamState: String?,
        request: StreamCounterRequest,
        extra: String?
    ): Observable<StreamCounterResponse>
}
