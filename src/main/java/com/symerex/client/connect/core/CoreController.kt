package com.symerex.client.connect.core

/**
 * A controller of the core that takes text values handed to it by a subscription
 * (SwitchCallback kind 21, a Consumer of String): each received value becomes its current one.
 */
class CoreController {

    /** The last value received; null until one arrives. */
    var value: String? = null

    companion object {
        /** Stores [value] as the [controller]'s current value. */
        @JvmStatic
        fun onValueReceived(controller: CoreController, value: String) {
            controller.value = value
        }
    }
}
