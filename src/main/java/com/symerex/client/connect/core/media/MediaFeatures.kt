package com.symerex.client.connect.core.media

import com.symerex.client.connect.core.AppManager

/** Playback features the client configuration switches on or off. */
object MediaFeatures {

    /** Whether live channels may play their ad-inserted (DAI) stream. */
    @JvmStatic
    fun isAdInsertionEnabled(): Boolean = AppManager.appDependencies.clientConfig.isEnabled("hmm_dai_enabled")

    /** Whether a channel may fall back to its fallback stream when the ad stream can't play. */
    @JvmStatic
    fun isFallbackStreamEnabled(): Boolean = AppManager.appDependencies.clientConfig.isEnabled("hmm_dai_fallback_enabled")
}
