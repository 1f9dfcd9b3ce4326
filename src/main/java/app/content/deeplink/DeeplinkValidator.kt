/*
 * Checks deep link strings by parsing them into FlowAction. PCD links go to isValidWithConfig.
 * When the PCD screen API is on, that accepts them only if ClientConfig supports their config
 * query value; when the API is off, it checks the fallback link instead. Other links need a known
 * action and known targets, and any exception is logged and gives false.
 */
package app.content.deeplink

import android.net.Uri
import com.symerex.client.connect.core.flow.FlowAction
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.util.ClientUtils
import com.symerex.client.connect.core.util.MapUtils
import com.symerex.client.connect.core.util.clientconfig.ClientConfig
import com.symerex.client.util.StringUtils

class DeeplinkValidator(val clientConfig: ClientConfig) {

    fun isValid(deeplink: String?, fallbackDeeplink: String?): Boolean {
        try {
            // Null or blank input skips the whole body and returns false.
            if (!deeplink.isNullOrBlank()) {
                val action = FlowAction(Uri.parse(deeplink))
                if (StringUtils.isNotEmpty(action.getTarget()) &&
                    FlowAction.TARGET.PCD == FlowAction.TARGET.fromValue(action.getTarget())
                ) {
                    return isValidWithConfig(deeplink, fallbackDeeplink)
                }

                val actionString = action.action
                var found = false
                // Nullable equals with ignoreCase treats two nulls as equal. A null action string
                // can therefore match an entry with a null action, and that match is rejected.
                for (currentAction in FlowAction.ACTION.values()) {
                    if (currentAction.action.equals(actionString, ignoreCase = true)) {
                        found = true
                        if (currentAction.action == null) return false
                        break
                    }
                }
                if (!found) {
                    // The exception is thrown inside the try block, so it is caught below and
                    // logged, and the method returns false.
                    throw IllegalArgumentException("No Action found for value $actionString")
                }

                // An empty target list passes. Every listed target must resolve through fromValue
                // to an entry whose target is non-null.
                for (currentTarget in action.targets) {
                    val target = FlowAction.TARGET.fromValue(currentTarget)
                    if (target.target == null) return false
                }
                return true
            }
        } catch (e: Exception) {
            Logger2.getLogger().log(
                TAG,
                "$deeplink is invalid due to ${e.message}"
            )
        }
        return false
    }

    fun isValidWithConfig(deeplink: String?, fallbackDeeplink: String?): Boolean {
        try {
            if (ClientUtils.isPcdScreenApiEnabled()) {
                val action = FlowAction(Uri.parse(deeplink))
                // A non-PCD link, or a PCD link with an empty config value, ends in false.
                if (FlowAction.TARGET.fromValue(action.getTarget()) == FlowAction.TARGET.PCD) {
                    val pcdUrl = MapUtils.parseQuery(action.uri)
                        .parameters.get("config") as String?
                    if (StringUtils.isNotEmpty(pcdUrl)) {
                        return pcdUrl != null && clientConfig.supportsConfig(pcdUrl)
                    }
                }
            } else {
                // Recursion stops after one round. A PCD fallback comes back here and calls
                // isValid with an empty string, which returns false.
                return isValid(fallbackDeeplink, "")
            }
        } catch (e: Exception) {
            Logger2.getLogger().log(
                TAG,
                "$deeplink is invalid due to ${e.message}"
            )
        }
        return false
    }

    companion object {
        private const val TAG = "DeeplinkValidator"

        @JvmStatic
        fun isPcdUri(deeplink: String?): Boolean {
            try {
                val action = FlowAction(Uri.parse(deeplink))
                return StringUtils.isNotEmpty(action.getTarget()) &&
                        FlowAction.TARGET.PCD == FlowAction.TARGET.fromValue(action.getTarget())
            } catch (e: Exception) {
                Logger2.getLogger().log(
                    TAG,
                    "$deeplink is invalid due to ${e.message}"
                )
            }
            return false
        }
    }
}
