package com.symerex.client.connect.core.log.event.performance

import com.google.gson.annotations.SerializedName
import com.symerex.client.connect.core.log.EventInfo

/**
 * What the startup performance event reports about this process's start: when the app was
 * created and how long the device had been up then, and how long the steps before sign-in, the
 * sign-in and the whole startup took (milliseconds). The first screen fills it once
 * (Logger2.devStartupInfo).
 */
class DevStartupInfo : EventInfo() {

    @SerializedName("app_creation_time")
    var appCreationTime: Long = 0L

    @SerializedName("device_up_time")
    var deviceUpTime: Long = 0L

    @SerializedName("prelogin_duration")
    var preloginDuration: Long = 0L

    @SerializedName("login_duration")
    var loginDuration: Long = 0L

    @SerializedName("startup_duration")
    var startupDuration: Long = 0L
}
