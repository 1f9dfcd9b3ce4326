package app.ui.actions

// These kinds of TaskRunnable are copies of library internals that no project code constructs:
// media3's DASH media source manifest refresh (kind 2), DefaultDrmSessionManager's deferred session
// release (kind 3), material SearchView's show animation (kind 7, posted by
// ClickDispatcherLibraryKinds), material SideSheetBehavior's settle runnable (kind 10), AppCompat Toolbar's
// overflow-menu runnable (kind 14), media3 HLS media period preparation (kind 15), the legacy
// player control view's progress update (kind 16), media3-ui's control animation (kind 17) and the
// ZXing embedded scanner's timeout (the last branch). They reach private or obfuscated members no
// public jar exposes, so this file stays out of the build (it is listed in
// build/excluded-sources.txt).

import androidx.media3.exoplayer.dash.DashMediaSource
import androidx.media3.exoplayer.drm.DefaultDrmSessionManager
import androidx.media3.ui.LegacyPlayerControlView
import com.google.android.material.sidesheet.SideSheetBehavior
import androidx.appcompat.widget.Toolbar
import android.content.Intent

private class TaskRunnableLibraryKinds {

            2 -> {
                (target as DashMediaSource).A()
            }
            3 -> {
                val sessionReference = target as DefaultDrmSessionManager.c_2
                // d makes the release run at most once, even if this is posted again. It is set
                // only after removal from n.
                if (!sessionReference.d) {
                    val handler2 = sessionReference.c
                    if (handler2 != null) {
                        handler2.d(sessionReference.b)
                    }
                    sessionReference.`this$0`.n.remove(sessionReference)
                    sessionReference.d = true
                }
            }
            7 -> {
                val dialog = target as com.google.android.material.search.e_2
                val v = dialog.c
                // The view is pushed down by its own height before the animation starts.
                v.setTranslationY(v.getHeight().toFloat())
                val set = dialog.g(true)
                set.addListener(com.google.android.material.search.c_2(dialog))
                set.start()
            }
            10 -> {
                val handler = target as SideSheetBehavior.b_2
                handler.b = false
                val behavior = handler.`this$0`
                val helper = behavior.i
                if (helper != null && helper.h()) {
                    handler.a(handler.a)
                } else {
                    if (behavior.h != 2) {
                        return
                    }
                    behavior.t(handler.a)
                }
            }
            14 -> {
                val v = target as Toolbar
                v.o()
            }
            15 -> {
                val source = target as androidx.media3.exoplayer.hls.m_2
                source.L = true
                source.D()
            }
            16 -> {
                val controlView = target as LegacyPlayerControlView
                controlView.g()
            }
            17 -> {
                val animator = target as androidx.media3.ui.i_2
                animator.k()
            }
            else -> {
                val task = target as com.journeyapps.barcodescanner.a_2
                val resultIntent = Intent("com.google.zxing.client.android.SCAN")
                // Result code 0 with TIMEOUT set is sent before a() runs.
                resultIntent.putExtra("TIMEOUT", true)
                task.a.setResult(0, resultIntent)
                task.a()
            }
}
