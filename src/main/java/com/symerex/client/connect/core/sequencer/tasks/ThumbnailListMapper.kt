/*
 * Turns each media type into a request for its "thumbnail-list" template through
 * SessionInitTask.requestTemplate. The same media type is emitted once that request completes or
 * fails. SessionInitTask passes it to flatMap, which merges the per-type requests into one stream.
 */
package com.symerex.client.connect.core.sequencer.tasks

import com.symerex.client.connect.core.media.constants.SupportedMediaType
import com.symerex.client.rest.CoreAPI
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

class ThumbnailListMapper(val sessionTask: SessionInitTask, val coreAPI: CoreAPI, val appName: String, val appVersion: String, val appBuild: String, val deviceModel: String, val osVersion: String) : Function<SupportedMediaType, ObservableSource<SupportedMediaType>> {
    override fun apply(mediaType: SupportedMediaType): ObservableSource<SupportedMediaType> {
        // requestTemplate converts errors into completion, so andThen always reaches the just.
        // Each type is therefore emitted exactly once, even if its template fails.
        return SessionInitTask.requestTemplate(sessionTask, "thumbnail-list", coreAPI, mediaType, appName, appVersion, appBuild, deviceModel, osVersion)
            .andThen(Observable.just(mediaType))
    }
}
