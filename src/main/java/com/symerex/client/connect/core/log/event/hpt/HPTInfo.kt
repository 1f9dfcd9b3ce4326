/*
 * Tracks a carousel name and the moment a screen was entered. The timestamp is taken from
 * TimeUtils.now at construction and again on each resetScreenEnterTime call. It can be changed
 * only inside the class.
 */
package com.symerex.client.connect.core.log.event.hpt

import com.symerex.client.connect.core.log.EventInfo
import com.symerex.client.util.TimeUtils

import java.util.Objects

class HPTInfo : EventInfo() {
    var carouselName: String? = null
    var screenEnterTimeStamp: Long
        private set

    /**
     * Two instances are equal when both the timestamp and the carousel name match, and hashCode
     * combines the same two fields.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as HPTInfo
        if (screenEnterTimeStamp != other.screenEnterTimeStamp) return false
        if (carouselName != other.carouselName) return false
        return true
    }

    override fun hashCode(): Int {
        return Objects.hash(screenEnterTimeStamp, carouselName)
    }

    fun resetScreenEnterTime() {
        screenEnterTimeStamp = TimeUtils.now()
    }

    init {
        screenEnterTimeStamp = TimeUtils.now()
    }
}
