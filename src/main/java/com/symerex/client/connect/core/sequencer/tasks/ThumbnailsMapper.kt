/*
 * Turns each media type into a request for its "thumbnails" template through
 * SessionInitTask.requestTemplate, then emits the same media type once that request ends.
 * SessionInitTask uses it with flatMap for every supported type, whatever the config flags say.
 */
package com.symerex.client.connect.core.sequencer.tasks

import com.symerex.client.connect.core.media.constants.SupportedMediaType
import com.symerex.client.rest.CoreAPI
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

class ThumbnailsMapper(val sessionTask: SessionInitTask, val coreAPI: CoreAPI, val appName: String, val appVersion: String, val appBuild: String, val deviceModel: String, val osVersion: String) : Function<SupportedMediaType, ObservableSource<SupportedMediaType>> {
    override fun apply(mediaType: SupportedMediaType): ObservableSource<SupportedMediaType> {
        // The emitted types are ignored by SessionInitTask's empty subscribe. What matters is the
        // side effect of storing the template, which happens inside requestTemplate.
        return SessionInitTask.requestTemplate(sessionTask, "thumbnails", coreAPI, mediaType, appName, appVersion, appBuild, deviceModel, osVersion)
            .andThen(Observable.just(mediaType))
    }
}
