package com.symerex.client.connect.tv.hpt.event

import com.symerex.client.connect.core.log.LogEvent
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.log.event.RetaEventEnum
import com.symerex.client.connect.core.log.event.hpt.HPTClickPayload
import com.symerex.client.connect.core.log.event.hpt.HPTCommonInfo
import com.symerex.client.connect.core.log.event.hpt.HPTErrorInfo
import com.symerex.client.connect.core.log.event.hpt.HPTErrorPayload
import com.symerex.client.connect.core.log.event.hpt.HPTViewPayload
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * Sends what the ad carousel reports: it calls an ad's tracking URLs and logs the HPT view, click
 * and error events.
 */
class HPTEventSender {

    /** Calls a tracking URL with a GET and returns its HTTP status code; runs on the caller's thread. */
    fun callUrl(url: String): Int {
        client.newCall(Request.Builder().url(url).get().build()).execute().use { return it.code }
    }

    /** Logs an HPT click event; urls describes the click URLs called and their results. */
    fun sendClickEvent(commonInfo: HPTCommonInfo, urls: String?) {
        log(RetaEventEnum.HPT_CLICK_EVENT, HPTClickPayload(commonInfo, urls))
    }

    /** Logs an HPT view event; isImpression marks the first view of the ad. */
    fun sendViewEvent(commonInfo: HPTCommonInfo, urls: String?, isImpression: Boolean) {
        log(RetaEventEnum.HPT_VIEW_EVENT, HPTViewPayload(commonInfo, urls, isImpression))
    }

    companion object {
        private val client = OkHttpClient()

        /** Logs an HPT error event; urls describes the error URLs of the ad. */
        @JvmStatic
        fun sendErrorEvent(urls: String?, errorInfo: HPTErrorInfo, commonInfo: HPTCommonInfo?) {
            // Without the ad's common info the event cannot be attributed, so it is not logged.
            val info = commonInfo ?: return
            log(RetaEventEnum.HPT_ERROR_EVENT, HPTErrorPayload(info, errorInfo, urls))
        }

        private fun log(type: RetaEventEnum, payload: () -> kotlinx.serialization.json.JsonObject) {
            val event = LogEvent(type.eventName)
            event.setRetaPayload(payload)
            Logger2.getInstance().logEvent(event)
        }
    }
}
