package com.symerex.client.connect.core.location

/**
 * Checks where the device is for the DMA service (see DmaServiceFactory). Each instance made by
 * NetworkLocationFactory starts with [enforceAllowedCountriesFlag] false; the location prompt's
 * dialog callback (MultiCallback kind 13) is bound to it.
 */
class LocationChecker {

    /** Whether playback is held to the allowed countries. */
    @JvmField
    var enforceAllowedCountriesFlag = false
}
