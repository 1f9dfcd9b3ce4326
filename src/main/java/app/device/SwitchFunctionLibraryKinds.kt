package app.device

// These helpers of SwitchFunction are copies of library internals that no project code calls: the
// PAL and ATV ads protobuf size sums and RecyclerView's state label; so are its media3 sides (the
// analytics collector's listener events and their EventTime constructors, an extractor's sample
// write), its Guava Function side and material's alpha update listener. They reach members no
// public jar exposes, so this file stays out of the build (it is listed in
// build/excluded-sources.txt).

import android.animation.ValueAnimator
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import animation.ViewAnimations
import androidx.media3.exoplayer.analytics.AnalyticsListener
import com.google.common.collect.ImmutableList
import androidx.media3.common.util.ListenerSet
import androidx.media3.common.util.ParsableByteArray
import androidx.media3.extractor.TrackOutput
import androidx.media3.exoplayer.source.LoadEventInfo
import androidx.media3.exoplayer.source.MediaLoadData
import media.ValueHolder
import selection.EntryGroup
import com.google.android.gms.internal.atv_ads_framework.zzcv
import com.google.android.gms.internal.pal.zzaoy

/**
 * Each method branches on kind, and the secondary constructors keep only a kind and discard their
 * other arguments. A method called with a kind it does not expect falls into its else branch,
 * where casting p0 or p1 can throw ClassCastException.
 */
private class SwitchFunctionLibraryKinds(val kind: Int) : ListenerSet.Event<Any?>, com.google.common.base.Function<Any?, Any?>,
    ViewAnimations.UpdateListener {
    constructor(eventInfo: AnalyticsListener.EventTime?, value: Int) : this(5)
    constructor(eventInfo: AnalyticsListener.EventTime?, value: Int, extra: Int) : this(8)
    constructor(eventInfo: AnalyticsListener.EventTime?, loadInfo: LoadEventInfo?, loadData: MediaLoadData?) : this(9)
    constructor(eventInfo: AnalyticsListener.EventTime?, argument: Any?, kind: Int) : this(kind)
    constructor(eventInfo: AnalyticsListener.EventTime?, flag: Boolean, value: Int, kind: Int) : this(kind)

    override fun apply(p0: Any?): Any? {
        return when (kind) {
            14 -> ImmutableList.copyOf((p0 as EntryGroup).entries)
            else -> (p0 as ValueHolder).value
        }
    }

    override fun invoke(p1: Any?) {
        // The notified callbacks are empty; only a non-null listener is required.
        p1 as AnalyticsListener
    }

    override fun onUpdate(animator: ValueAnimator, view: View) {
        // animatedValue must be a Float, so the animator has to animate float values or this cast
        // throws.
        view.alpha = animator.animatedValue as Float
    }

    companion object {
        @JvmStatic
        fun writeSampleData(output: TrackOutput, data: ParsableByteArray, length: Int) {
            output.sampleData(data, length, 0)
        }

        @JvmStatic
        fun sumWithPalSize(value: Int, first: Int, second: Int): Int {
            // Int addition wraps silently on overflow.
            return zzaoy.zzx(value) + first + second
        }

        @JvmStatic
        fun sumWithAdsSize(value: Int, first: Int, second: Int, third: Int): Int {
            return zzcv.zzx(value) + first + second + third
        }

        @JvmStatic
        fun appendRecyclerState(view: RecyclerView, builder: StringBuilder): String {
            builder.append(view.L())
            return builder.toString()
        }
    }
}
