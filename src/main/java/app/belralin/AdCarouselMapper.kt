/*
 * Casts each emitted item to PcdSection and hands it to AdDataModel.processCarouselData with the
 * boolean flag set to false.
 */
package app.belralin

import com.symerex.client.connect.core.pcd.PcdSection
import com.symerex.client.connect.tv.hpt.model.AdDataModel
import kotlin.jvm.internal.Ref
import rx.MapFunction

/**
 * Maps carousel section data to the ad model's result.
 */
class AdCarouselMapper<T, R>(
    @JvmField val adModel: AdDataModel,
    @JvmField val startTime: Long,
    @JvmField val attemptRef: Ref.IntRef,
    @JvmField val refreshInterval: Long,
) : MapFunction {
    override fun apply(pcdCarouselData: Any): Any {
        // attemptRef.element is read on every call, so the count passed is the shared IntRef's
        // current value, not its value at construction.
        return AdDataModel.processCarouselData(adModel, pcdCarouselData as PcdSection, false, startTime, attemptRef.element, refreshInterval)
    }
}
