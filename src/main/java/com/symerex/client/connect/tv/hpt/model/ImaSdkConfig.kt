package com.symerex.client.connect.tv.hpt.model

/**
 * The "hpt_ima_sdk_config" client-config object (read with Gson): the IMA ads loader's timeouts
 * for the main menu's ad playback. -1, the default kept when a key is missing, leaves that timeout
 * at the IMA loader's own default.
 */
class ImaSdkConfig {
    /** How long the loader waits for the VAST response, in milliseconds. */
    var vastLoadTimeoutMs: Int = -1

    /** How long the loader waits for the ad media to load, in milliseconds. */
    var mediaLoadTimeoutMs: Int = -1
}
