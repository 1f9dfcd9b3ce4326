package com.symerex.client.rest

import org.json.JSONObject

/**
 * Matches a response body against configured rules. Each rule is a JSON object whose entries the
 * body must all have with equal values, for example {"errorCode": "AM499"}; a rule without
 * entries would match every body, so it is skipped and reported to [logger].
 */
class ResponseBodyMatcher(private val rules: List<JSONObject>, private val logger: Logger) {

    /** Where the matcher reports rules it cannot use. */
    interface Logger {
        fun e(tag: String, message: String)
    }

    /** The first rule that [response] satisfies, or null when none does. */
    fun match(response: JSONObject): JSONObject? {
        for (rule in rules) {
            if (rule.length() == 0) {
                logger.e(TAG, "empty rule skipped")
                continue
            }
            var matches = true
            for (key in rule.keys()) {
                if (!response.has(key) || response.opt(key)?.toString() != rule.opt(key)?.toString()) {
                    matches = false
                    break
                }
            }
            if (matches) {
                return rule
            }
        }
        return null
    }

    companion object {
        private const val TAG = "ResponseBodyMatcher"
    }
}
