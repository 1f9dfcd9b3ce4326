package app.tasks2

// These kinds of TaskRunnable are copies of library internals that no project code constructs:
// media3 audio-sink and DRM session-manager callbacks (kinds 0, 1, 2, 6 and the constructor that
// takes the renderer types), the HLS playlist tracker's refresh (3), the datatransport job
// service's finish (7), zxing-android-embedded CameraInstance's preview request (11) and
// constraintlayout MotionLayout's view-transition tagging (else).
// They reach private members no public jar exposes, so this file stays out of the build (it is
// listed in build/excluded-sources.txt).

import android.app.job.JobParameters
import android.net.Uri
import android.util.Log
import android.view.View
import androidx.media3.exoplayer.drm.DefaultDrmSessionManager
import app.camera.CameraSession
import app.device.AndroidVersion
import app.dispatch.ResultMapper2
import app.preview.CameraPreview
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService

private class TaskRunnableLibraryKinds {

    /**
     * This constructor always uses kind 5; extra is not stored.
     */
    constructor(target: Y0.c_2.g_2, payload: Y0.p_2, extra: x0.B_2) : this(5, target, payload)

            0 -> with(target as androidx.media3.exoplayer.audio.b_2) {
                val sdkVersion = AndroidVersion.sdkVersion
                b.`this$0`.r.i0(payload as Exception)
            }

            1 -> with(target as DefaultDrmSessionManager.c_2) {
                // The call to f and the add to n happen only while p is nonzero and d is false;
                // otherwise this run does nothing.
                if (`this$0`.p != 0 && !d) {
                    c = `this$0`.f(
                        `this$0`.t!!,
                        b,
                        payload as androidx.media3.common.a_2,
                        false
                    )
                    // This object is added to n only after c has been assigned.
                    `this$0`.n.add(this)
                }
            }

            2 -> with(target as androidx.media3.exoplayer.drm.a_2.a_3) {
                (payload as androidx.media3.exoplayer.drm.a_2).v0(a, b)
            }

            3 -> with(target as androidx.media3.exoplayer.hls.playlist.a_2.b_2) {
                // r is cleared before d is called, so d already sees it false.
                r = false
                d(payload as Uri)
            }

            // Kind 5 only performs the casts, so a wrong type still fails here, and nothing else
            // runs.
            5 -> {
                target as Y0.c_2.g_2
                payload as Y0.p_2
            }

            6 -> with(target as Y0.o_2) {
                val counters = payload as androidx.media3.exoplayer.f_2
                // Empty block only waits for the counters' lock.
                synchronized(counters) { }
                b.`this$0`.r.o0(counters)
            }

            7 -> with(target as JobInfoSchedulerService) {
                jobFinished(
                    payload as JobParameters, false
                )
            }

            11 -> with(target as CameraSession) {
                // With the camera closed, the request is dropped with a debug log, and the
                // callback is not invoked here.
                if (!isOpen) {
                    Log.d("c", "Camera is closed, not requesting preview")
                } else {
                    cameraThread.enqueue(
                        ResultMapper2(13, this, payload as CameraPreview.Callback)
                    )
                }
            }

            else -> with(target as androidx.constraintlayout.motion.widget.c_2) {
                val views = payload as Array<View>
                // An id of -1 leaves that tag untouched; p receives a nanoTime stamp and q is
                // cleared to null.
                if (p != -1) {
                    for (view2 in views) {
                        view2.setTag(p, System.nanoTime())
                    }
                }

                if (q != -1) {
                    for (view3 in views) {
                        view3.setTag(q, null)
                    }
                }
            }
}
