/*
 * Turns a carousel fetch error into a logged load error and an empty ad UI state, so the stream
 * emits a value instead of failing.
 */
package app.belralin

import com.symerex.client.connect.tv.hpt.model.AdDataModel
import rx.MapFunction

/**
 * Fallback error handling for carousel fetch errors.
 */
class AdCarouselErrorFallback<T, R>(
    @JvmField val adModel: AdDataModel,
    @JvmField val startTime: Long,
) : MapFunction {
    override fun apply(throwable: Any): Any {
        AdDataModel.logLoadError(adModel, throwable as Throwable, false, startTime)
        return AdDataModel.buildUiState(emptyList(), startTime, -1, -1)
    }
}
