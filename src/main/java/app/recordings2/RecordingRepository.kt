/*
 * Wraps GuideAPI recording calls as RxJava Singles, reading account and active-profile identifiers
 * at call time. Each call converts the API stream with singleOrError, so the Single fails if no
 * item, or more than one item, is emitted.
 */
package app.recordings2

import com.symerex.client.auth.AuthController
import com.symerex.client.connect.core.login.ProfileManager
import com.symerex.client.connect.core.util.Result2
import com.symerex.client.rest.GuideAPI
import com.symerex.client.rest.data.ProgramResponse
import com.symerex.client.rest.data.Recording
import com.symerex.client.rest.data.RecordingInput
import com.symerex.client.rest.data.RecordingsResponse
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.functions.Function

class RecordingRepository(
    val guideApi: GuideAPI,
    val authentication: AuthController,
    val profileManager: ProfileManager
) {
    fun fetchProgramDetails(programIds: String): Single<ProgramResponse> = guideApi.getRecordedProgramDetails(programIds).singleOrError()

    /**
     * Identifies the account by accountId, whereas recordingsForProgram sends the auth token. The
     * returned Recording is wrapped as Result2.Success before singleOrError.
     */
    fun manageSingleRecording(programId: String, recordingInput: RecordingInput): Single<Result2<Recording>> = guideApi.manageSingleRecordings(
                authentication.accountId, profileManager.activeProfileId, programId, recordingInput)
            .map(RecordingWrapperMapper)
            .singleOrError()

    /**
     * The profile's recordings of the program; the account token and profile are read when the
     * call is made.
     */
    fun recordingsForProgram(programId: String): Single<RecordingsResponse> = guideApi.getRecordingsForProgram(
                authentication.getAuthToken(), profileManager.activeProfileId, programId)
            .singleOrError()

    /**
     * Wraps each Recording as Result2.Success.
     */
    object RecordingWrapperMapper : Function<Recording, Result2<Recording>> {
        override fun apply(o: Recording): Result2<Recording> = Result2.Success(o)
    }
}
