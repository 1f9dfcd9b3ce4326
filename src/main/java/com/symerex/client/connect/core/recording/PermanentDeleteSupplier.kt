/*
 * Builds a permanent-delete request for the given program ids and returns the result of the guide
 * API's deleteAllRecordingsPermanently. The auth token and active profile are read at the moment
 * get is called.
 */
package com.symerex.client.connect.core.recording

import com.symerex.client.rest.data.PermanentDeleteRequest
import io.reactivex.rxjava3.functions.Supplier

class PermanentDeleteSupplier(val programIds: List<String>) :
    Supplier<Any> {

    /**
     * The return type is Any, so callers must cast the result to the API's return type.
     */
    override fun get(): Any {
        val programIds = programIds
        val api = RecordingManager.api
        val request = PermanentDeleteRequest(programIds)
        val authToken = api.authentication.getAuthToken()
        val profileId = api.profileManager.activeProfileId
        return api.guideApi.deleteAllRecordingsPermanently(authToken, profileId, request)
    }
}
