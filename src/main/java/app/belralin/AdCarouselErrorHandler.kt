package app.belralin

import com.symerex.client.connect.tv.hpt.model.AdDataModel
import com.symerex.client.connect.tv.hpt.model.AdResultState
import rx.MapFunction

/**
 * Handles carousel load errors, falling back to the current ads
 * while the carousel data is still valid.
 */
class AdCarouselErrorHandler<T, R>(
    @JvmField val adModel: AdDataModel,
    @JvmField val startTime: Long,
) : MapFunction {
    /**
     * Logs with the flag true and sets NO_ADS even when old items are returned. Previous items are
     * reused only while carouselData is valid and a uiState exists; otherwise an empty state is
     * built.
     */
    override fun apply(throwable: Any): Any {
        val useRefreshedData = true
        AdDataModel.logLoadError(adModel, throwable as Throwable, useRefreshedData, startTime)
        adModel.adResult.resultState = AdResultState.NO_ADS
        return if (adModel.isCarouselDataValid(adModel.carouselData)) {
            adModel.uiState?.let { it } ?: AdDataModel.buildUiState(emptyList(), startTime, -1, -1)
        } else {
            AdDataModel.buildUiState(emptyList(), startTime, -1, -1)
        }
    }
}
