/*
 * Loads one carousel page as a deferred Observable. load fills the request parameters and wraps a
 * mode-0 LoaderCallback, which calls the carousel service only when something subscribes.
 * CARRIER_FLATTENER then splits each returned Carousel into the observables built for its content
 * items.
 */
package com.symerex.client.connect.core.datasources

import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.util.ClientUtils
import com.symerex.client.connect.core.util.MapUtils
import app.connect.factories.AppDependencies
import app.connect.factories.AppDependencyProvider
import io.reactivex.rxjava3.core.Observable
import monitoring.RequestMonitor
import services.CarouselService

class CarouselDataSource :
    ContentDataSource<CarouselRequest?>(
        ContentDataSource.Type.CAROUSEL,
        CarouselRequest::class.java
    ) {

    val service = CarouselService(6)
    val provider: AppDependencyProvider = AppManager.appDependencies
    var offset = 0

    override fun load(params: CarouselRequest?): Observable<*> {
        val request = params as CarouselRequest
        // Fails if the provider is not an AppDependencies or if no profile is active, because of
        // the cast and the non-null assertion.
        val session = (provider as AppDependencies).profileManager.activeProfileId!!
        val deviceId = AppManager.deviceId()
        val requestParams = request.params
        MapUtils.sanitize(requestParams)
        // A length the caller already set is kept and only a missing one defaults to pageSize,
        // while offset is written from the field on every call.
        if (!requestParams.containsKey("length")) {
            requestParams["length"] = pageSize.toString()
        }
        requestParams["offset"] = offset.toString()
        // notifyRequest fires when load is called, before anything subscribes to the returned
        // Observable.
        RequestMonitor.shared.notifyRequest()
        return Observable.create(LoaderCallback(this, session, request, deviceId))
            .flatMap(CarouselFlattener.CARRIER_FLATTENER)
    }

    override fun supportsPaging(): Boolean {
        return true
    }
}
