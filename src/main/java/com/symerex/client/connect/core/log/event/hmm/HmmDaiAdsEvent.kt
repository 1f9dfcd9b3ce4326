/*
 * Log event for HMM DAI ads, built from the same two inputs as HMMDAIAdTrackingEvent and added in
 * the same order, but tagged with the ads event type.
 */
package com.symerex.client.connect.core.log.event.hmm

import com.symerex.client.connect.core.log.LogEvent
import com.symerex.client.connect.core.log.event.EventPayload
import com.symerex.client.connect.core.log.event.RetaEventEnum
import com.symerex.client.connect.core.log.event.payload.ContentInfo

class HmmDaiAdsEvent(
    hmmDaiAdInfo: HmmDaiAdInfo,
    mediaContentInfo: ContentInfo
) : LogEvent(
    RetaEventEnum.HMM_DAI_ADS_EVENT.eventName
) {
    init {
        // Runs only when the stored lambda is invoked.
        setRetaPayload {
            EventPayload.Builder(RetaEventEnum.HMM_DAI_ADS_EVENT)
                .put(mediaContentInfo)
                .put(hmmDaiAdInfo)
                .buildRetaPayload()
        }
    }
}
