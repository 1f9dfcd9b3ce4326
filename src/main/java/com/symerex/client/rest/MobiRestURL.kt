package com.symerex.client.rest

/**
 * The REST backend's address as given by the carrier's [MobiRestSettings] (protocol, host and
 * port); MultiTypeFactory makes one from the settings provider.
 */
class MobiRestURL(val settings: MobiRestSettings)
