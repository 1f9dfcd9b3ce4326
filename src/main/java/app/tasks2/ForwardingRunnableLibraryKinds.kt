package app.tasks2

// Kind 0 of ForwardingRunnable is a copy of a media3 audio-sink callback (input-format changed) that
// no project code constructs. It reaches private members no public jar exposes, so this file stays out
// of the build (it is listed in build/excluded-sources.txt).

import android.app.Activity
import app.alerts.Alert
import app.alerts.AlertPresenter
import app.device.AndroidVersion
import com.symerex.client.connect.core.log.Logger2

private class ForwardingRunnableLibraryKinds {

            0 -> with(firstArg as androidx.media3.exoplayer.audio.b_2) {
                val sdkVersion = AndroidVersion.sdkVersion
                b.`this$0`.r.r0(
                    secondArg as androidx.media3.common.a_2,
                    thirdArg as androidx.media3.exoplayer.g_2
                )
            }
}
