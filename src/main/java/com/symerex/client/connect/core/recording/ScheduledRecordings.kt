@file:JvmName("ScheduledRecordings")

package com.symerex.client.connect.core.recording

import com.symerex.client.connect.core.datasources.ContentData

/**
 * The single recordings scheduled in [state]: its episodes and then its movies (series rules are
 * not recordings of their own). None while nothing is loaded.
 */
fun RecordingUtils.getScheduledRecordings(state: ManageRecordingsViewModel.ScheduledState?): List<ContentData> =
    if (state == null) emptyList() else state.episodes + state.movies

/**
 * The content a recording action works on, looked up when subscribed: a shared reference resolves
 * to the recorded or scheduled asset behind it, other content stays as it is.
 */
fun RecordingUtils.toRecordingSingle(contentData: ContentData): io.reactivex.rxjava3.core.Single<ContentData> =
    io.reactivex.rxjava3.core.Single.fromCallable {
        RecordingActionHandler.resolveSharedReference(contentData) ?: contentData
    }
