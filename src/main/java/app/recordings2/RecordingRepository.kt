package app.recordings2

import app.rxfunctions.MapFunction
import com.symerex.client.auth.AuthController
import com.symerex.client.connect.core.login.ProfileManager
import com.symerex.client.connect.core.util.Result2
import com.symerex.client.rest.GuideAPI
import com.symerex.client.rest.data.ProgramResponse
import com.symerex.client.rest.data.Recording
import com.symerex.client.rest.data.RecordingInput
import io.reactivex.rxjava3.core.Single

class RecordingRepository(
    val guideApi: GuideAPI,
    val authentication: AuthController,
    val profileManager: ProfileManager
) {
    /**
     * singleOrError fails the single when the call emits no item or more than one.
     */
    fun fetchProgramDetails(programIds: String): Single<ProgramResponse> = guideApi.getRecordedProgramDetails(programIds).singleOrError()

    /**
     * The account and profile IDs are read when this method is called, not when the single is
     * subscribed.
     */
    fun manageSingleRecording(programId: String, recordingInput: RecordingInput): Single<Result2<Recording>> = guideApi.manageSingleRecordings(
                authentication.accountId, profileManager.activeProfileId, programId, recordingInput)
            .map(RecordingWrapperMapper)
            .singleOrError()

    /**
     * Wraps each Recording as Result2.Success. Any other input throws ClassCastException.
     */
    object RecordingWrapperMapper : MapFunction {
        override fun apply(o: Any): Any = Result2.Success(o as Recording)
    }
}
