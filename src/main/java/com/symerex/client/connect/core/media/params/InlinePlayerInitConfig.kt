package com.symerex.client.connect.core.media.params

/**
 * The "inlineplayer_config" client-config object (read with Gson): how inline players, the small
 * previews in browse screens, decode video. Keys missing from the config keep these defaults.
 */
class InlinePlayerInitConfig {
    /** Whether inline players decode video in hardware rather than in software. */
    var useHardwareVideoDecoder: Boolean = false

    /** Whether inline players play without the secure (protected) video path. */
    var disableSecureVideoPath: Boolean = false

    /** The software video decoder that inline players use. */
    var softwareVideoDecoder: String? = null
}
