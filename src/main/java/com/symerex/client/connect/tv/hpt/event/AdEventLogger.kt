/*
 * Turns an AdItem and event data into HPT playback or error events. Each path builds common info
 * through AdEventExecutor, fills an HPTPlaybackInfo or HPTErrorInfo, and hands it to Logger2 or
 * HPTEventSender. Tile errors also expand macros in the message and in the item's error tracking
 * URLs, then fire the expanded URLs through the executor after the event is sent. The macro
 * replacer is one field shared by every call, so its replacements stay set until a later tile
 * error overwrites them.
 */
package com.symerex.client.connect.tv.hpt.event

import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.log.event.hpt.HPTCommonInfo
import com.symerex.client.connect.core.log.event.hpt.HPTErrorInfo
import com.symerex.client.connect.core.log.event.hpt.HPTPlaybackEvent
import com.symerex.client.connect.core.log.event.hpt.HPTPlaybackInfo
import com.symerex.client.connect.tv.hpt.ui.AdItem
import com.symerex.client.connect.tv.hpt.util.AdUrlMacroReplacer
import com.symerex.client.util.TimeUtils


/**
 * Sends ad playback and error events.
 */
class AdEventLogger(private val logSender: HPTEventSender) {
    val executor = AdEventExecutor(logSender)
    /**
     * Keeps replacements across calls, and sendTileErrorEvent sets every macro it uses before it
     * expands anything.
     */
    val macros = AdUrlMacroReplacer()

    fun sendPlaybackEvent(action: String?, videoEndReason: String?, hptContext: String, contentDuration: Double, adItem: AdItem?) {
        // With no item nothing is logged, and the position comes from the item's displayIndex.
        val ai = adItem ?: return
        val commonInfo = AdEventExecutor.buildCommonInfo(ai, ai.displayIndex)
        val pi = HPTPlaybackInfo()
        pi.setAction(action)
        pi.setVideoEndReason(videoEndReason)
        pi.setHptContext(hptContext)
        pi.setContentDuration(contentDuration)
        Logger2.getInstance().logEvent(HPTPlaybackEvent(pi, commonInfo))
    }

    fun sendTileErrorEvent(adItemViewModel: AdItem, code: String?, msg: String?, errorDetail: String, diagnosticCode: String, tilePos: Int) {
        val commonInfo = AdEventExecutor.buildCommonInfo(adItemViewModel, tilePos)
        // Macros take a 1-based position: tilePos 0 becomes "1", while the common info keeps 0.
        val pos = (tilePos + 1).toString()
        macros.setReplacement("[TILE_POSITION]", pos)
        macros.setReplacement("[ERROR_CODE]", code.orEmpty())
        macros.setReplacement("[ToUnixTimeMilliseconds]", TimeUtils.currentTimeMillis().toString())
        macros.setReplacement("[LINE_ITEM_ID]", adItemViewModel.adData.lineItemId)
        macros.setReplacement("[CREATIVE_ID]", adItemViewModel.adData.creativeId.orEmpty())
        macros.setReplacement("[EXTERNAL_PROVIDER_ID]", adItemViewModel.adData.externalProviderId.orEmpty())
        macros.setReplacement("[CTA]", adItemViewModel.callToActionText)
        // When there is no ad error, the macro reads NA.
        macros.setReplacement("[ad_error.error_message]", adItemViewModel.adData.adError?.message ?: "NA")

        val replacedMsg = macros.replaceMacros(msg.orEmpty())
        // This is set only after the message is expanded, so the tracking URLs below get the
        // message with its macros already replaced.
        macros.setReplacement("[ERROR_MESSAGE]", replacedMsg)

        val callbacks = macros.replaceMacrosInList(adItemViewModel.adData.trackingInfo?.errorEventsUrls)
        // The event's URL description uses these raw URLs, not the expanded callbacks.
        val errorEventsUrls = adItemViewModel.adData.trackingInfo?.errorEventsUrls
        val errorInfo = HPTErrorInfo()
        errorInfo.setErrorCode(code)
        errorInfo.setErrorMessage(replacedMsg)
        errorInfo.setErrorDetail(errorDetail)
        errorInfo.setDiagnosticCode(diagnosticCode)
        errorInfo.setResponseCode(null)
        // toSet drops duplicate URLs, and with no URL list the description is "[]".
        HPTEventSender.sendErrorEvent((errorEventsUrls?.toSet()?.let { AdEventExecutor.describeUrls(it) } ?: listOf<Any>()).toString(), errorInfo, commonInfo)

        // Each expanded URL becomes one key with the value -1, so duplicates collapse into one
        // entry.
        val trackerMap = callbacks.associateWith { -1 }.toMutableMap()
        executor.triggerUrls(
            adItemViewModel, callbacks, trackerMap,
            true, AdEventExecutor.HPTEventType.ERROR_EVENT, tilePos
        )
    }

    companion object {
        /**
         * Reports an error with the item's adIndex as the position. Unlike the tile path, it
         * expands no macros and fires no URLs.
         */
        @JvmStatic
        fun sendErrorEvent(logger: AdEventLogger, adItem: AdItem, code: String?, errorMessage: String, errorDetail: String, diagnosticCode: String) {
            val errorInfo = HPTErrorInfo()
            val commonInfo = AdEventExecutor.buildCommonInfo(adItem, adItem.adData.adIndex)
            val uris = adItem.adData.trackingInfo?.errorEventsUrls
            errorInfo.setErrorCode(code)
            errorInfo.setErrorMessage(errorMessage)
            errorInfo.setErrorDetail(errorDetail)
            errorInfo.setDiagnosticCode(diagnosticCode)
            errorInfo.setResponseCode(null)
            HPTEventSender.sendErrorEvent((uris?.toSet()?.let { AdEventExecutor.describeUrls(it) } ?: listOf<Any>()).toString(), errorInfo, commonInfo)
        }
    }

    /**
     * Sends an error with common info the caller built and the given response code, which the
     * other error paths leave null. No URLs are fired.
     */
    fun sendErrorEventWithUrls(uriSet: List<String>?, code: String?, msg: String?, detail: String?, diagnosticCode: String, adLogCommonInfo: HPTCommonInfo?, responseCode: String?) {
        val errorInfo = HPTErrorInfo()
        errorInfo.setErrorCode(code)
        errorInfo.setErrorMessage(msg)
        errorInfo.setErrorDetail(detail)
        errorInfo.setDiagnosticCode(diagnosticCode)
        errorInfo.setResponseCode(responseCode)
        HPTEventSender.sendErrorEvent((uriSet?.toSet()?.let { AdEventExecutor.describeUrls(it) } ?: listOf<Any>()).toString(), errorInfo, adLogCommonInfo)
    }
}
