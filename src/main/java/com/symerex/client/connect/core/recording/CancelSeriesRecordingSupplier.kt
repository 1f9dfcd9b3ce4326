/*
 * Builds, on each get call, a Single that asks the guide API to cancel a series recording, either
 * on every channel or only on the listed channel ids. The acrossAllChannels flag picks the branch.
 * The auth token and active profile id are read from RecordingManager.api inside get, so each call
 * uses the values current at that moment rather than at construction.
 */
package com.symerex.client.connect.core.recording

import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.rest.data.CancelSeriesRecordingResponse
import com.symerex.client.util.StringUtils
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.functions.Supplier

class CancelSeriesRecordingSupplier(val seriesId: String,
                                    val channelIds: List<String>,
                                    val acrossAllChannels: Boolean) : Supplier<Single<CancelSeriesRecordingResponse>> {

    override fun get(): Single<CancelSeriesRecordingResponse> {
        val channelIds = channelIds
        val seriesId = seriesId
        // The list's own toString form, such as [5, 9], is used only in the log line below.
        val joinedChannels = channelIds.toString()
        val isAcrossAllChannels = acrossAllChannels
        Logger2.getInstance().info(
            RecordingManager.TAG,
            "Cancel Series Recording on channels: $joinedChannels isAcrossAllChannels=$isAcrossAllChannels"
        )

        val api = RecordingManager.api
        val cancelRecording: Observable<CancelSeriesRecordingResponse>
        // This comma-joined filter is passed to the API only in the per-channel branch.
        val filterParam = StringUtils.join(",", channelIds)
        val profileManager = api.profileManager
        val guideAPI = api.guideApi
        val authentication = api.authentication

        if (isAcrossAllChannels) {
            // Cancel the series recording on all channels
            cancelRecording = guideAPI.cancelSeriesRecordingsAcrossAllChannels(authentication.getAuthToken(),
                    profileManager.activeProfileId, seriesId)
        } else {
            // Cancel the series recording on the given channels only
            cancelRecording = guideAPI.cancelSeriesRecordings(authentication.getAuthToken(),
                    profileManager.activeProfileId, seriesId, filterParam)
        }

        // singleOrError gives a Single that fails if the call emits no item or more than one, so
        // callers get exactly one response or an error.
        return cancelRecording.singleOrError()
    }
}
