package content

import com.symerex.client.connect.core.ott.OTTDeeplinkHandler
import com.symerex.client.rest.data.OTTPlaybackInstructions
import io.reactivex.rxjava3.functions.Consumer

/**
 * Consumer whose kind decides the owner's type and what is done with the value. Kind 0: the OTT
 * playback instructions (by provider key) reach the OTTDeeplinkHandler, which keeps each
 * provider's intent for this device's type, and the package it opens.
 */
class HandlerAction(private val owner: Any, private val kind: Int) : Consumer<Any> {

    override fun accept(value: Any) {
        when (kind) {
            0 -> {
                val handler = owner as OTTDeeplinkHandler
                val instructions = value as Map<String, OTTPlaybackInstructions?>
                val deviceType = handler.currentDeviceType.value
                for ((providerKey, providerInstructions) in instructions) {
                    // A provider without an intent for this device type is left out, so its
                    // content falls back to the "default" entry.
                    val intent = providerInstructions?.getIntent(deviceType) ?: continue
                    handler.intentsByProvider[providerKey] = intent
                    intent.packageName?.let { handler.packageNames[providerKey] = it }
                }
            }
        }
    }
}
