package com.symerex.client.connect.core.log.event.multiview

import com.symerex.client.connect.core.log.EventInfo

/**
 * The multiview players' performance that a [MultiviewPerformancePayload] carries. It has no
 * fields of its own yet: nothing in the app fills one.
 */
class MultiviewPlayerInfo : EventInfo()
