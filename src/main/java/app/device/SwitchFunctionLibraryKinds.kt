package app.device

// These helpers of SwitchFunction are copies of library internals that no project code calls: the
// PAL and ATV ads protobuf size sums and RecyclerView's state label. They reach members no public jar
// exposes, so this file stays out of the build (it is listed in build/excluded-sources.txt).

import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.internal.atv_ads_framework.zzcv
import com.google.android.gms.internal.pal.zzaoy

private class SwitchFunctionLibraryKinds {
    companion object {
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
