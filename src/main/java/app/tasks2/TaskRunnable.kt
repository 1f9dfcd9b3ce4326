package app.tasks2

import android.app.job.JobParameters
import android.net.Uri
import android.util.Log
import android.view.View
import androidx.media3.exoplayer.drm.DefaultDrmSessionManager
import androidx.recyclerview.widget.RecyclerView
import app.camera.CameraSession
import app.device.AndroidVersion
import app.dispatch.ResultMapper2
import app.inline.InlineFocusHelper
import app.inline.ScrollToBottomRunnable
import app.lists.ListBinder
import app.logging.LogEventWriter
import app.media.MediaControllerHolder
import app.preview.CameraPreview
import app.scroll.KineticScroller
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService
import com.symerex.client.connect.core.inline.SimpleInlineContainer
import com.symerex.client.connect.core.log.LogEvent
import com.symerex.client.connect.tv.DeepLinkHandler

/**
 * One Runnable shared by unrelated callbacks: kind picks the branch, and target and payload are
 * cast to the types that branch expects, so a mismatched pair fails with ClassCastException only
 * when run, not when built.
 */
class TaskRunnable(
    @JvmField val kind: Int,
    @JvmField val target: Any?,
    @JvmField val payload: Any?
) : Runnable {

    /**
     * This constructor always uses kind 5; extra is not stored.
     */
    constructor(target: Y0.c_2.g_2, payload: Y0.p_2, extra: x0.B_2) : this(5, target, payload)

    override fun run() {
        when (kind) {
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

            4 -> with(target as ListBinder) {
                ListBinder.submitItems(
                    payload as RecyclerView,
                    kotlin.collections.l_2.T(
                        state.items as Collection<*>
                    )
                )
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

            8 -> with(target as DeepLinkHandler) {
                handleDeepLink(Uri.parse(payload as String))
            }

            9 -> with(target as LogEventWriter) {
                write(payload as LogEvent)
            }

            10 -> with(target as KineticScroller.FlingState) {
                val owner = payload as KineticScroller
                val overScroller = scroller
                val parent = `this$0`
                // One fling frame moves by the change since the last X. With lastX 100 and currX
                // 130, dx is 30 and lastX becomes 130.
                if (overScroller.computeScrollOffset()) {
                    val currX = overScroller.currX
                    val dx = currX - lastX
                    lastX = currX
                    val listener = owner.scrollListener
                    // The next frame is scheduled only while the listener accepts the delta and
                    // the scroller is unfinished; any other outcome sets the scroll state to 0.
                    if (listener?.onScroll(dx) == true && !overScroller.isFinished) {
                        val view = parent.view
                        // Removing before posting keeps at most one frame callback pending.
                        view.removeCallbacks(frameRunnable)
                        parent.view.postOnAnimation(frameRunnable)
                    } else {
                        parent.setScrollState(0)
                    }
                } else {
                    parent.setScrollState(0)
                }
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

            12 -> with(target as MediaControllerHolder) {
                val token = (payload as MediaControllerHolder.Connection).token
                // A null token sets controller to null, replacing any earlier controller.
                controller = token?.let { (factory as MediaControllerHolder.ControllerFactory).create(it, true) }
            }

            13 -> with(target as InlineFocusHelper) {
                // With a null container nothing runs, including the listener call.
                val container = payload as SimpleInlineContainer?
                if (container == null) {
                    return@with
                }

                val verticalGridView = (fragmentRef.get() as androidx.leanback.app.RowsSupportFragment?)?.verticalGridView
                if (verticalGridView != null) {
                    val viewHolder = verticalGridView.findContainingViewHolder(container.view)
                    if (viewHolder != null) {
                        verticalGridView.setFocusScrollStrategy(1)
                        // Alignment 0 is switched to 3, and adjustWindowAlignment records it so
                        // that the scroll below is posted instead of applied at once.
                        if (verticalGridView.windowAlignment == 0
                        ) {
                            adjustWindowAlignment = true
                            verticalGridView.setWindowAlignment(3)
                        }

                        val heightPixels = verticalGridView.resources.displayMetrics
                            .heightPixels
                        if (viewHolder.itemView.bottom > heightPixels) {
                            if (adjustWindowAlignment) {
                                mainHandler.post(ScrollToBottomRunnable(verticalGridView, viewHolder, heightPixels))
                            } else {
                                // The view scrolls by the overflow past the screen: bottom 1200
                                // with height 1080 gives 120.
                                val yOffset = viewHolder.itemView.bottom - heightPixels
                                verticalGridView.A0(0, yOffset, null, false)
                            }
                        }

                        // Scrolling is disabled here whether or not an offset was applied.
                        verticalGridView.setScrollEnabled(false)
                    }
                }

                val layoutListener = inlineListener
                if (layoutListener != null) {
                    // layoutListenerFrom takes focusState.current before the listener is told of
                    // the selection.
                    layoutListenerFrom = focusState.current
                    layoutListener.onContainerSelected(container)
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
    }
}
