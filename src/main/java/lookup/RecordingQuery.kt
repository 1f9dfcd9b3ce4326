package lookup

import com.symerex.client.connect.core.recording.RecordingManager2
import com.symerex.client.connect.core.util.Result2
import com.symerex.client.rest.data.Recording
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.core.SingleSource
import io.reactivex.rxjava3.functions.Supplier

/**
 * A deferred recording lookup. Kind 6: [owner] is a RecordingManager2 and [arg] a program id; the
 * recording stored for that program, Empty when none is stored.
 */
class RecordingQuery(@JvmField val kind: Int, @JvmField val owner: Any?, @JvmField val arg: Any?) :
    Supplier<SingleSource<Result2<Recording>>> {

    override fun get(): SingleSource<Result2<Recording>> {
        val manager = owner as RecordingManager2
        val recording = manager.storage.getRecording(arg as String?)
        return Single.just(if (recording != null) Result2.Success(recording) else Result2.Empty)
    }
}
