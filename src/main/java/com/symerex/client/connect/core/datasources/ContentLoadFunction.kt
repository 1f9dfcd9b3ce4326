/*
 * Chooses its behavior by `caseIndex` and casts `source` and the input to a different type in each
 * case. Case 0 turns a page of series recordings into series data, case 1 stores a PCD backup JSON
 * response, and case 2 loads an ad tile's creative, info and secondary image in parallel. Any
 * other index returns a blackout timeline for the current program. Every cast is unchecked, so
 * pairing an index with the wrong source fails with a ClassCastException inside `apply`. The
 * returned value may be an Observable, a Single or a JsonElement, depending on the case.
 */
package com.symerex.client.connect.core.datasources

import app.blackout.BlackoutRangeChecker
import app.blackout.BlackoutTimelineFunction
import app.mobile.callbacks.ActionCallbackListener
import app.playback.MultiCallback2
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.symerex.client.connect.core.epg.CurrentProgram
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.pcd.PCDBackupResponseProvider
import com.symerex.client.connect.core.recording.RecordingUtils
import com.symerex.client.connect.core.recording.SeriesDataMapper
import com.symerex.client.connect.core.recording.SeriesResponseFetcher
import com.symerex.client.connect.core.recording.SeriesDataExtractor
import com.symerex.client.connect.mobile.DispatchingCallback
import com.symerex.client.connect.tv.hpt.model.HPTCallToAction
import com.symerex.client.connect.tv.hpt.ui.AdItem
import com.symerex.client.connect.tv.hpt.util.AdImagePrefetcher
import com.symerex.client.rest.data.SeriesData
import com.symerex.client.rest.data.SeriesRecording
import app.content.ContentHandler
import app.account.migration.ErrorCodeBuilder
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.functions.Function
import io.reactivex.rxjava3.internal.operators.single.SingleCreate
import app.rx.schedulers.Schedulers
import app.perf.AdLoadContext

/**
 * Common functions used during the content loading process
 */
class ContentLoadFunction(val source: Any, val caseIndex: Int) : Function<Any, Any> {

    @Suppress("UNCHECKED_CAST")
    override fun apply(o: Any): Any {

        when (caseIndex) {
            0 -> {
                val dataSource = source as BaseRecordingDataSource
                // `hasMore` is updated before the batch requests start, so it describes the
                // cursor, not the outcome of the fetch.
                dataSource.hasMore = dataSource.seriesCursor?.hasMore() ?: false
                val recordings = o as List<SeriesRecording>
                // Series ids are grouped with a batch size of 30. `concatMapEager` subscribes to
                // every batch's fetch at once but emits their results in batch order. The
                // extracted data is then gathered into one list and mapped against the original
                // recordings.
                return RecordingUtils.splitIntoBatches(
                    30,
                    recordings.map { recording -> recording.series_id }
                ).concatMapEager(SeriesResponseFetcher.INSTANCE)
                    .flatMap(SeriesDataExtractor.INSTANCE).toList().toObservable()
                    .flatMap(SeriesDataMapper(recordings) as Function<List<SeriesData>, Observable<Any>>)
            }
            1 -> {
                val element: JsonElement = o as JsonObject
                Logger2.getInstance().log(
                    "PCDBackupResponseProvider",
                    "PCD Backup Response loaded, over-writing the existing response"
                )
                val preferences = (source as PCDBackupResponseProvider).preferenceStore
                // `commit` writes synchronously under the key "pcd_backup_response", replacing any
                // earlier response. The element is returned unchanged.
                preferences.editor.putString("pcd_backup_response", element.toString()).commit()
                return element
            }
            2 -> {
                val adItem = o as AdItem
                val prefetcher = source as AdImagePrefetcher
                val scheduler = Schedulers.io()
                // The creative and info loads each subscribe on the io scheduler, so under `zip`
                // they run concurrently.
                val creativeObservable = SingleCreate(ContentHandler(15, adItem, prefetcher)).subscribeOn(scheduler).toObservable()
                val infoObservable = SingleCreate(DispatchingCallback(adItem, 5)).subscribeOn(scheduler).toObservable()
                val secondaryImageSingle: Single<out Any>
                // Only the DISPLAY_IMAGE call-to-action needs a secondary image. Any other tile is
                // marked as not having it and passes straight through.
                if (!adItem.callToActionText.equals(HPTCallToAction.DISPLAY_IMAGE.value)) {
                    adItem.isSecondaryImageLoaded = false
                    secondaryImageSingle = Single.just(adItem)
                } else {
                    val secondaryCustomCreativeImage = adItem.adData.secondaryCustomCreativeImage
                    // A null or empty image URL logs a tile error with HPT sub-code 92, then
                    // continues with the image flagged as not loaded, so the zip still completes.
                    if ((secondaryCustomCreativeImage ?: "").isEmpty()) {
                        val errorCodeBuilder = ErrorCodeBuilder("HPT")
                        errorCodeBuilder.subCode = 92
                        val errorCode = errorCodeBuilder.toDisplayString()
                        prefetcher.adLogger.sendTileErrorEvent(
                            adItem, "DISPLAY_IMAGE_FAIL",
                            "Ad_tile_[TILE_POSITION]_Display_Image_no_CTA: Secondary Ad Image not defined - Ad tile number [TILE_POSITION] could not load Image lineItemId:[LINE_ITEM_ID]",
                            "No action on CTA due to secondary image not defined", errorCode, adItem.displayIndex
                        )
                        adItem.isSecondaryImageLoaded = false
                        secondaryImageSingle = Single.just(adItem)
                    } else {
                        // The timing context is started before the load is created and is handed
                        // to the listener that performs it.
                        val loadContext = AdLoadContext(-1L, -1L, "HPTSecondaryImage")
                        loadContext.start()
                        secondaryImageSingle = SingleCreate(ActionCallbackListener(adItem, loadContext, prefetcher, 5))
                    }
                }
                // `zip` waits for one item from each of the three sources. Any error is replaced
                // by `RecordingsFunction` case 5, which clears the item's three loaded flags and
                // emits it, so the tile is still delivered.
                return Observable.zip(
                    creativeObservable,
                    infoObservable,
                    secondaryImageSingle.subscribeOn(scheduler).toObservable(),
                    ContentHandler(adItem, 22)
                ).onErrorResumeNext(RecordingsFunction(adItem, 5) as Function<Throwable, Observable<AdItem>>)
            }
            else -> {
                val program = o as CurrentProgram
                val checker = source as BlackoutRangeChecker
                val programData = program.programData
                // This shortcut skips the request. If `now()` is past the program end and the
                // stored timeline was updated at or after its positive end time, the stored
                // timeline is reused. With now 1000, end_time 900, lastUpdated 950 and endTimeSec
                // 900, no request is made.
                if (checker.cache.now() > programData.end_time) {
                    val timeline = checker.timelines[program]
                    if (timeline != null) {
                        val requestTime = timeline.lastUpdated
                        val endTime = timeline.endTimeSec
                        if (requestTime >= endTime && endTime > 0L) {
                            BlackoutRangeChecker.log(
                                "Program " + programData.name +
                                        " has ended, and timeline was already requested after end time"
                            )
                            return Single.just(timeline)
                        }
                    }
                }
                BlackoutRangeChecker.log("Polling time range for program " + programData.name)
                // Otherwise the timeline is requested for the program's full start-to-end range on
                // the checker's request queue. The result is mapped by `BlackoutTimelineFunction`
                // case 0.
                return checker.blackoutApi.getTimeline(checker.channel, programData.start_time, programData.end_time)
                    .subscribeOn(checker.requestQueue)
                    .map(BlackoutTimelineFunction(0, checker, program))
            }
        }
    }

}
