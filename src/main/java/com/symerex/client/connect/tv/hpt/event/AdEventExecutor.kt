package com.symerex.client.connect.tv.hpt.event

import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.log.event.hpt.HPTCommonInfo
import com.symerex.client.connect.tv.hpt.ui.AdItem
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers

/**
 * Calls an ad's tracking URLs (view, click or error) off the main thread, records each URL's HTTP
 * status, and then logs the matching HPT event with those results.
 */
class AdEventExecutor(private val logSender: HPTEventSender) {

    /** The view event waiting for its ad to stay on screen long enough; null when none is. */
    var pendingEvent: Disposable? = null

    /** The kinds of tracking URLs an ad carries. */
    enum class HPTEventType {
        VIEW_EVENT,
        CLICK_EVENT,
        ERROR_EVENT
    }

    /**
     * Calls each distinct URL of urls once and puts its status code in trackerMap (a URL that fails
     * keeps the code it had, -1 from the callers). When all calls are done, a view or click event
     * is logged with trackerMap; an error event was logged by the caller before the calls.
     */
    fun triggerUrls(adItem: AdItem, urls: List<String>, trackerMap: MutableMap<String, Int>, isImpression: Boolean, eventType: HPTEventType, tilePos: Int) {
        Observable.fromIterable(urls.toSet())
            .flatMapCompletable { url ->
                Completable.fromAction {
                    val code = logSender.callUrl(url)
                    synchronized(trackerMap) { trackerMap[url] = code }
                }
                    .subscribeOn(Schedulers.io())
                    .doOnError(TriggerUrlFailureLogger<Any>(this))
                    .onErrorComplete()
            }
            .subscribe({
                val results = synchronized(trackerMap) { trackerMap.toString() }
                when (eventType) {
                    HPTEventType.VIEW_EVENT -> logSender.sendViewEvent(buildCommonInfo(adItem, tilePos), results, isImpression)
                    HPTEventType.CLICK_EVENT -> logSender.sendClickEvent(buildCommonInfo(adItem, tilePos), results)
                    HPTEventType.ERROR_EVENT -> {}
                }
            }, TriggerUrlErrorLogger<Any>(this))
    }

    companion object {
        private const val TAG = "AdEventExecutor"

        /** The fields every HPT event carries for adItem shown at tilePos (zero-based). */
        @JvmStatic
        fun buildCommonInfo(adItem: AdItem, tilePos: Int): HPTCommonInfo {
            val ad = adItem.adData
            val loadInfo = Logger2.getInstance().hptSuccessInfo
            return HPTCommonInfo(
                ad.lineItemId,
                // The ad data carries no line item name.
                "",
                adItem.callToActionText,
                loadInfo.hptCorrelator,
                tilePos,
                loadInfo.cacheMaxAge,
                loadInfo.adRefreshRate,
                ad.displayDwellTime,
                ad.creativeId.orEmpty(),
                ad.campaignId.orEmpty(),
                ad.buttonText,
                ad.discard,
                ad.destinationUrl,
                ad.externalProviderId
            )
        }

        /** The tracking URLs as they are written into an event's "url" field. */
        @JvmStatic
        fun describeUrls(urls: Set<String>): List<String> = urls.toList()

        @JvmStatic
        fun logError(message: String) {
            Logger2.getInstance().error(TAG, message)
        }
    }
}
