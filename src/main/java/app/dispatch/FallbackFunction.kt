package app.dispatch

import com.symerex.client.connect.core.log.Logger2
import io.reactivex.rxjava3.core.Maybe
import io.reactivex.rxjava3.core.MaybeSource
import io.reactivex.rxjava3.functions.Function
import java.io.File

/**
 * What an emergency alert's audio download resumes with when it fails (kind 14, the only kind its
 * callers use): the error is logged and no audio file is given, so the download is left out.
 */
class FallbackFunction(val kind: Int) : Function<Throwable, MaybeSource<File>> {

    override fun apply(error: Throwable): MaybeSource<File> {
        Logger2.getInstance().error("TVEASAlertListener", "failed to fetch alert audio: {}", error)
        return Maybe.empty()
    }
}
