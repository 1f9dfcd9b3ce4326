package com.symerex.client.rest

import io.reactivex.rxjava3.core.Completable

/**
 * The geofence service's check. As with [CoreAPI], the code holds no REST client definition for
 * it; the implementation comes from the rest connector's getNewService.
 */
interface GeoFenceServiceApi {

    /**
     * Asks whether the device is inside the service's geofence: completes when it is, and fails
     * with an HTTP 403 (retrofit's HttpException) when it is outside.
     */
    fun isGeoFenced(): Completable
}
