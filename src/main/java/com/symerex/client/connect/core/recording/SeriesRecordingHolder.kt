/*
 * Holds the identity and recording options for one piece of content's series. The constructor sets
 * programOnly for non-series content of PROGRAM type: it is true when neither the program nor the
 * series is in the EPG, or when premium content needs an upgrade. loadOptions fetches options
 * through SeriesChannelLoader until one load succeeds. On success it stores them and marks them
 * loaded. On error it stores an empty model, leaves them unloaded so a later call retries, and
 * still passes the error on.
 */
package com.symerex.client.connect.core.recording

import app.badge.ContentSupplier
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.recording.seriesoptions.SeriesChannelLoader
import com.symerex.client.connect.core.recording.seriesoptions.SeriesRecordingOptions
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.core.SingleSource
import io.reactivex.rxjava3.functions.Supplier

/**
 * Consolidates data required for the Series Recording.
 */
class SeriesRecordingHolder(
    data: ContentData,
    private val optionsRepository: SeriesChannelLoader
) {

    val seriesId: String = data.seriesId
    val seriesName: String = data.seriesName
    val contentData: ContentData = data

    /**
     * Set only by loadOptions; reading it, or calling getOptions, before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var optionsModel: SeriesRecordingOptions

    /**
     * Stays false for SERIES content, since the init block skips that case.
     */
    var programOnly = false

    /** The series' title, as messages name it. */
    val seriesTitle: String get() = seriesName

    /** The loaded options model ([optionsModel]). */
    fun getOptions(): SeriesRecordingOptions = optionsModel

    /** True if these options have been successfully loaded from repository.  */
    var optionsLoaded: Boolean = false
        private set

    init {
        if (contentData.type != ContentData.Type.SERIES) {
            val inEPG = RecordingUtils.isProgramInEpg(contentData.programData)
                    || RecordingUtils.isSeriesInEpg(seriesId, contentData.channelId)
            // needsUpgrade is consulted only for premium content.
            val needsUpgrade = (contentData.isPremium
                    && RecordingUtils.needsUpgrade(contentData))
            programOnly = (contentData.type == ContentData.Type.PROGRAM
                    && (!inEPG || needsUpgrade))
        }
    }

    fun loadOptions(): Completable {
        return if (optionsLoaded) {
            Completable.complete()
        } else {
            Single.defer(ContentSupplier(1, optionsRepository, seriesId) as Supplier<SingleSource<SeriesRecordingOptions>>)
                .doOnSuccess { optionsModel = it; optionsLoaded = true }
                .doOnError { optionsModel = SeriesRecordingOptions(seriesId, emptyList(), null) }
                .ignoreElement()
        }
    }
}
