/*
 * Keeps error state and a placeholder table: putPlaceholder sets values that formatString
 * substitutes into bracketed tokens, and setError records an error code and message.
 */
package com.symerex.client.connect.tv.hpt.validation

import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.util.clientconfig.ClientConfig
import com.symerex.client.connect.tv.hpt.event.AdEventLogger

class AdParamsValidator(private val adLogger: AdEventLogger) {
    var errorCode: Int = 0
    var errorMessage: String = ""
    var errorCount: Int = 0
    private val clientConfig: ClientConfig = AppManager.clientConfig

    /**
     * Known keys start empty, so formatString drops them from a template until putPlaceholder
     * gives a value.
     */
    private val placeholders = linkedMapOf<String, String>(
        "[TILE_POSITION]" to "",
        "[ad_error_code]" to "",
        "[ad_error_message]" to "",
        "[missing_attribute_name]" to "",
    )

    // Replaces each known [PLACEHOLDER] with its value; unknown ones are left as they are.
    fun formatString(template: String): String {
        // Only letters and underscores are matched inside brackets; groupValues[0] is the whole
        // token with its brackets, which is the form the keys use.
        return template.replace("\\[([A-Za-z_]+)\\]".toRegex()) { matchResult ->
            val placeholder = matchResult.groupValues[0]
            placeholders[placeholder] ?: matchResult.value
        }
    }

    companion object {
        fun setError(params: AdParamsValidator, errorCode: Int = 0, errorMsg: String = "", override: Boolean = false){
            // The first nonzero code sticks unless override is true: after setError(p, 5),
            // setError(p, 7) leaves 5.
            if (override || params.errorCode == 0){
                params.errorCode = errorCode
                params.errorMessage= errorMsg
            }
        }
    }
    fun putPlaceholder(key: String, value: String) {
        placeholders[key] = value
    }
}
