/*
 * Turns stored recordings into ContentData pages. fetchContentData defers to a
 * RecordingSourceSupplier for each subscription and stamps each item's sourceType. loadContent
 * pages TV recordings with at most one per series and then joins series data. The companion's
 * subscribeRecordings reads one cursor batch, enriches it, filters it by rating and emits it.
 * RecordingSubscriptionTask then either completes or calls it again, using the shared qLineups
 * list to count emitted items. The inherited recordingCursor and hasMore carry paging state
 * between these calls.
 */
package com.symerex.client.connect.core.datasources

import collectionutil.CollectionUtil
import com.symerex.client.connect.core.recording.RecordingManager
import com.symerex.client.rest.data.Recording
import com.symerex.client.util.StringUtils
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableEmitter
import paging.BufferedCursor
import paging.FilteringCursor
import recordingdb.RecordingDatabase

/**
 * Data source for recordings.
 */
class RecordingDataSource(dataSourceType: ContentDataSource.Type) : BaseRecordingDataSource(dataSourceType) {

    /**
     * The defer means quota, request type and cursor are checked again on each subscription rather
     * than once.
     */
    override fun fetchContentData(request: RecordingRequestData): Observable<ContentData> {
        return Observable.defer(RecordingSourceSupplier(this, request.type, request))
                .map({ contentData ->
                    contentData.sourceType = type
                    contentData
                })
    }

    override fun createSeriesFilter(): RecordingDatabase.RecordingQuery {
        return RecordingManager.pendingRecordingQuery(pageSize.toLong())
    }

    override fun createMoviesFilter(): RecordingDatabase.RecordingQuery {
        // The query is sized at twice the page size: a page size of 20 asks for 40 rows.
        return RecordingManager.recordingByCategoryQuery((pageSize * 2).toLong(), "movies")
    }

    public override fun createRecordingFilter(): RecordingDatabase.RecordingQuery {
        return RecordingManager.recordingByCategoryQuery(pageSize.toLong(), "movies")
    }

    override fun loadContent(): Observable<ContentData> {
        // The cursor is built once and kept, so each call continues from where the previous page
        // ended.
        if (recordingCursor == null) {
            recordingCursor = BufferedCursor(UniqueSeriesRecordingPager(pageSize), pageSize)
        }
        return Observable.fromCallable { recordingCursor?.next() ?: emptyList<Recording>() }
                .flatMap({ recordings ->
                    hasMore = recordingCursor!!.hasMore()
                    RecordingManager.fetchEpisodeRecordingsWithSeriesData(recordings)
                })
    }

    /**
     * Filtering cursor that skips any recording whose Series ID has already been returned.
     */
    class UniqueSeriesRecordingPager(pageSize: Int) :
            FilteringCursor<Recording>(pageSize, RecordingManager.recordingByCategoryQuery((pageSize * 2).toLong(), "tv")) {
        /**
         * This set lives as long as the cursor. add() returns false for a series already seen, so
         * with series IDs A, B, A only the first two recordings pass.
         */
        private val seriesIds = HashSet<String>()

        override fun matches(recording: Recording): Boolean {
            return seriesIds.add(recording.series_id)
        }
    }

    companion object {

        /**
         * Returns true if the first argument equals any value, ignoring case. It is compared as
         * one whole string and is not split. An empty list gives false.
         */
        fun matchesAnyIgnoreCase(csv: String, values: List<String?>): Boolean {
            var anyValueMatchesCsv = false
            if (!values.isEmpty()) {
                for (value in values) {
                    anyValueMatchesCsv = csv.equals(value, ignoreCase = true)
                    if (anyValueMatchesCsv) {
                        break
                    }
                }
            }
            return anyValueMatchesCsv
        }

        /**
         * Runs one step of a loop. qLineups gathers every item emitted across steps, and the
         * completion task uses its size to decide whether another batch is needed.
         */
        fun subscribeRecordings(
            recordingDataSource: RecordingDataSource,
            emitter: ObservableEmitter<ContentData>,
            requestData: RecordingRequestData,
            qLineups: ArrayList<Any?>
        ) {
            val recordingCursor = recordingDataSource.recordingCursor
            val recordings = recordingCursor?.next()
            // A null or empty batch ends the stream with no further step.
            if (recordings != null && !recordings.isEmpty()) {
                BaseRecordingDataSource.updateRecordingsWithProgramData(recordings)
                        .filter { contentData -> matchesRatingFilter(requestData, contentData) }
                        .doOnNext { item ->
                            qLineups.add(item)
                            // Items that pass the rating filter go into qLineups and to the
                            // subscriber at once. Errors are forwarded, and completion of the
                            // batch runs the continuation task with flag 0.
                            emitter.onNext(item)
                        }
                        .subscribe({ }, { error -> emitter.onError(error) },
                                RecordingSubscriptionTask(recordingDataSource, qLineups, emitter, requestData, 0))
            } else {
                emitter.onComplete()
            }
        }

        /**
         * Null or empty input gives true. Otherwise it is split with csvToList, and the result is
         * true if any entry equals any value, ignoring case.
         */
        fun matchesAnyCsvValue(csv: String?, values: List<String?>): Boolean {
            var anyCsvMatchesValues = true
            if (csv != null && csv.length != 0) {
                val csvValues = StringUtils.csvToList(csv)
                anyCsvMatchesValues = csvValues.map({ totalQty -> matchesAnyIgnoreCase(totalQty, values) }).contains(true)
            }
            return anyCsvMatchesValues
        }

        fun matchesRatingFilter(requestData: RecordingRequestData, contentData: ContentData): Boolean {
            // A null or empty organisation accepts every item; otherwise an item passes only when
            // some organisation entry equals one of its rating values, ignoring case.
            val organisations = StringUtils.csvToList(requestData.organisation)
            return requestData.organisation.isNullOrEmpty() ||
                    organisations.map({ totalQty -> matchesAnyIgnoreCase(totalQty, CollectionUtil.toList(contentData.rating)) }).contains(true)
        }
    }
}
