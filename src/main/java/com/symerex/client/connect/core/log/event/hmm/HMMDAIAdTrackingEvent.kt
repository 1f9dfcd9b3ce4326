/*
 * Log event for HMM DAI ad tracking whose payload adds the media content info first, then the ad
 * info.
 */
package com.symerex.client.connect.core.log.event.hmm

import com.symerex.client.connect.core.log.LogEvent
import com.symerex.client.connect.core.log.event.EventPayload
import com.symerex.client.connect.core.log.event.RetaEventEnum
import com.symerex.client.connect.core.log.event.payload.ContentInfo

class HMMDAIAdTrackingEvent(
    hmmDaiAdInfo: HmmDaiAdInfo,
    mediaContentInfo: ContentInfo
) : LogEvent(
    RetaEventEnum.HMM_DAI_AD_TRACKING_EVENT.eventName
) {
    init {
        setRetaPayload {
            // Built only when the stored lambda is invoked.
            EventPayload.Builder(RetaEventEnum.HMM_DAI_AD_TRACKING_EVENT)
                .put(mediaContentInfo)
                .put(hmmDaiAdInfo)
                .buildRetaPayload()
        }
    }
}
