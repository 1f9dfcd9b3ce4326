package recordinglookup

import com.symerex.client.connect.core.recording.RecordingRepositoryImpl
import com.symerex.client.connect.core.util.Result2
import com.symerex.client.rest.data.Recording
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.functions.Supplier

/**
 * Looks the program's recording up in the repository's store when the deferred single is
 * subscribed: Success with the stored recording, or Empty when none is stored.
 */
class RecordingLookupSupplier(private val repository: RecordingRepositoryImpl,
                              private val programId: String) : Supplier<Single<Result2<Recording>>> {

    override fun get(): Single<Result2<Recording>> {
        val recording = repository.storage.getRecording(programId)
        return Single.just(if (recording != null) Result2.Success(recording) else Result2.Empty)
    }
}
