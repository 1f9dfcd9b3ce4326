package com.symerex.client.mediaengine.policy;

/**
 * The kind of network the device is connected through, as the media engine's policies tell them
 * apart: Wi-Fi, Ethernet, WiMAX, or a mobile network by its radio family.
 */
public enum NetworkType {
    /** No active network, or one of none of the kinds below. */
    DEFAULT,
    WIFI,
    ETH,
    WIMAX,
    CDMA,
    GSM,
    LTE,
    /** A mobile network of a subtype not sorted into CDMA, GSM or LTE. */
    UNKNOWN
}
