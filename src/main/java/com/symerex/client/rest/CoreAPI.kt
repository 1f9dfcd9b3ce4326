package com.symerex.client.rest

import com.symerex.client.rest.data.OTTPlaybackInstructions
import com.symerex.client.rest.data.OfferDetailsResponse
import com.symerex.client.rest.data.OttProviderResponse
import com.symerex.client.rest.data.TemplateResponse
import com.symerex.client.rest.data.UpdatePinPostData
import com.symerex.client.rest.data.velvolix.CacheBusterResponse
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single

/**
 * The core service's calls (the launch sequence's templates, the OTT provider list, the vending
 * offers' details). As with [GuideAPI], the code holds no REST client definition for it: the
 * requests' paths are not known here, and the implementation is supplied where the service is
 * connected.
 */
interface CoreAPI {

    /**
     * The template of the media class and name, answered once. The callers fill the seven
     * client-description values in different orders (app name and versions, carrier, product,
     * device model and type, OS version, platform); flag is "true" or "false", version is the
     * template version asked for, ads may be null, and sequence names the sequence that asks
     * ("launch_sequence").
     */
    fun getTemplate(mediaClass: String, templateName: String, client1: String?, client2: String?,
                    client3: String?, client4: String?, client5: String?, client6: String?,
                    client7: String?, flag: String, version: Int, ads: String?,
                    sequence: String): Single<TemplateResponse>

    /**
     * One page of the OTT providers of the comma-separated provider types (null for every type):
     * limit providers from offset on, with the total that tells whether more pages follow.
     */
    fun getOttProviders(providerType: String?, offset: Int, limit: Int): Single<OttProviderResponse>

    /**
     * The details of the offers whose ids are comma-joined in offerIds ("a,b,c"), asked for by the
     * named sequence ("launch_sequence").
     */
    fun getOfferDetailsObservable(offerIds: String, sequence: String): Observable<OfferDetailsResponse>

    /** Removes the device with the id from the signed-in account's registered devices. */
    fun deregisterDevice(deviceId: String): Completable

    /**
     * Registers the device with the id with the signed-in account; answers the id the device is
     * registered under.
     */
    fun registerDevice(deviceId: String): Single<String>

    /**
     * The OTT apps' launch instructions, by provider key, for the carrier, the app version, the
     * platform ("android") and the device model (sent twice, as model and device).
     */
    fun getPlaybackInstructions(carrier: String, appVersion: String, platform: String, model: String,
                                device: String): Single<Map<String, OTTPlaybackInstructions>>

    /**
     * The backend's cache-busting instruction for this device and app: the device id, the app's
     * version and id, the OS version, the platform ("android") and the device model. The answer
     * holds no instruction when nothing is to be flushed.
     */
    fun getCacheBusterResponse(deviceId: String, appVersion: String, appId: String, osVersion: String,
                               platform: String, model: String): Observable<CacheBusterResponse>

    /** Sets the account's parental-control PIN for the profile to the body's PIN. */
    fun updateAccountPin(accountId: String?, profileId: String, data: UpdatePinPostData): Completable
}
