package app.dispatch

import com.symerex.client.connect.core.recording.RecordingManager
import com.symerex.client.rest.data.RecordingsResponse
import io.reactivex.rxjava3.core.SingleSource
import io.reactivex.rxjava3.functions.Supplier

/**
 * A deferred lookup by [key]; [kind] selects which (3, the only kind its callers use: the
 * profile's recordings of the program whose id is the key, asked of the recordings service when
 * subscribed).
 */
class KeyedCallable(val key: String, val kind: Int) : Supplier<SingleSource<RecordingsResponse>> {

    override fun get(): SingleSource<RecordingsResponse> = RecordingManager.api.recordingsForProgram(key)
}
