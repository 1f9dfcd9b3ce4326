package app.search

// Kinds 1 and 2 of AnimatorUpdateDispatcher are copies of library internals that no project code
// constructs: material's clear-text end-icon scale animation (1) and media3 PlayerControlView's
// layout-manager fade of its control views (2). They reach private members no public jar exposes,
// so this file stays out of the build (it is listed in build/excluded-sources.txt).

import android.animation.ValueAnimator
import android.view.View
import androidx.media3.ui.i_2
import app.animation.ProgressTarget
import app.textfield.ClearTextDelegate
import com.symerex.client.connect.tv.hpt.ui.PageIndicatorState

private class AnimatorUpdateDispatcherLibraryKinds {

            1 -> {
                target as ClearTextDelegate
                // The animator must yield Float values; X and Y get the same scale.
                val value = animation.getAnimatedValue() as Float
                val view: View = target.iconView
                view.setScaleX(value)
                view.setScaleY(value)
            }
            2 -> {
                target as i_2
                val value = animation.getAnimatedValue() as Float
                val view = target.b
                // Null views are skipped; the rest share one alpha.
                if (view != null) {
                    view.setAlpha(value)
                }
                val view2 = target.c
                if (view2 != null) {
                    view2.setAlpha(value)
                }
                val view3 = target.e
                if (view3 != null) {
                    view3.setAlpha(value)
                }
            }
}
