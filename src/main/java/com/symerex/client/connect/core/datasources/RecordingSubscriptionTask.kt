/*
 * Acts as an onComplete Action whose flag decides what target, source and argument hold. With flag
 * 0 it ends a recording batch step. It refreshes hasMore, then completes the emitter or requests
 * another batch. With any other flag, it looks up the stored item for each recents entry and adds
 * those items to qLineups. It then saves in a store transaction.
 */
package com.symerex.client.connect.core.datasources

import app.personalization.local.LocalPersonalizationStore
import com.symerex.client.rest.data.RecentsListItem
import io.reactivex.rxjava3.core.ObservableEmitter
import io.reactivex.rxjava3.functions.Action
import app.personalization.RecentsRepositoryImpl
import app.tasks.MultiTypeTask

/**
 * Completion action selected by [flag]: 0 continues paging recordings of a [RecordingDataSource],
 * any other value finishes a recents refresh of a [RecentsRepositoryImpl].
 */
internal class RecordingSubscriptionTask(
    private val target: Any?,
    private val qLineups: ArrayList<Any?>,
    private val source: Any?,
    private val argument: Any?,
    private val flag: Int
) : Action {

    override fun run() {
        when (flag) {
            0 -> {
                val recordingDataSource = target as RecordingDataSource
                @Suppress("UNCHECKED_CAST")
                val emitter = source as ObservableEmitter<ContentData>
                val requestData = argument as RecordingRequestData
                // This is true only when a cursor exists and reports more.
                recordingDataSource.hasMore = recordingDataSource.recordingCursor?.hasMore() == true
                // Example: with a page size of 10, 6 collected items and more in the cursor,
                // another batch is requested; at 10 collected it completes. A null cursor fails
                // both checks, so it recurses and then completes on the null batch.
                if (qLineups.size >= recordingDataSource.pageSize ||
                        recordingDataSource.recordingCursor?.hasMore() == false) {
                    emitter.onComplete()
                } else {
                    RecordingDataSource.subscribeRecordings(recordingDataSource, emitter, requestData, qLineups)
                }
            }
            else -> {
                val repository = target as RecentsRepositoryImpl
                val list = ArrayList<RecentsListItem>()
                @Suppress("UNCHECKED_CAST")
                val recentsItems = source as ArrayList<RecentsListItem>
                // Entries with no stored record, or a record with a null item, are skipped.
                for (recentsListItem in recentsItems) {
                    val record = repository.findItem(recentsListItem.ref_id)
                    if (record != null) {
                        val item = record.item
                        if (item != null) {
                            list.add(item)
                        }
                    }
                }
                qLineups.addAll(list)
                val store = repository.store
                // In this branch the argument is the profile ID passed to the save task.
                val profileId = argument as String
                (store as LocalPersonalizationStore).boxStore.runInTx(RecentsSaveTask(recentsItems, store, profileId))
            }
        }
    }
}
