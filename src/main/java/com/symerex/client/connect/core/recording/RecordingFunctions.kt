package com.symerex.client.connect.core.recording

import app.content.ContentHandler
import app.recordings2.RecordingListMapper
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.functions.Function

/** Functions over recordings that the recording streams apply. */
object RecordingFunctions {

    /**
     * For a content id (a shared ref's recordable child): the account's recordings of it are
     * asked of the recordings service, and the stored recordings of that content are replaced by
     * them (ContentHandler kind 17); gives the recordings asked for.
     */
    @JvmField
    val FOR_ID: Function<String, Single<Any>> = Function { id ->
        val recordings = RecordingUtils.getRecordingsForContent(id)
        val api = RecordingManager.api
        api.guideApi.getListSingleRecording(
            api.authentication.accountId, api.profileManager.activeProfileId, "all", null, null, null, null, null, id, false
        ).singleOrError()
            .map(RecordingListMapper)
            .doOnSuccess(ContentHandler(recordings, 17))
    }
}
