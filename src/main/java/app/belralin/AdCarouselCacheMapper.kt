package app.belralin

import com.symerex.client.connect.core.pcd.PcdSection
import com.symerex.client.connect.tv.hpt.model.AdDataModel
import kotlin.jvm.internal.Ref
import rx.MapFunction

/**
 * Maps carousel section data to the ad model's result, with the flag set.
 */
class AdCarouselCacheMapper<T, R>(
    @JvmField val adModel: AdDataModel,
    @JvmField val startTime: Long,
    @JvmField val attemptRef: Ref.IntRef,
    @JvmField val refreshInterval: Long,
) : MapFunction {
    override fun apply(pcdCarouselData: Any): Any {
        // Same as AdCarouselMapper except the flag passed is true.
        return AdDataModel.processCarouselData(adModel, pcdCarouselData as PcdSection, true, startTime, attemptRef.element, refreshInterval)
    }
}
