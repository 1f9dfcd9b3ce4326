/*
 * Fills bracketed macros in ad URLs from a fixed table of known macro names whose values start
 * empty.
 */
package com.symerex.client.connect.tv.hpt.util

import java.util.regex.Matcher
import java.util.regex.Pattern

/**
 * Replaces the macros (placeholders surrounded by square brackets) in the static ad URLs.
 */
class AdUrlMacroReplacer {
    /**
     * Only these keys can ever hold a value, because setReplacement ignores any key not already in
     * this map.
     */
    private val replacements = linkedMapOf(
        "[TILE_POSITION]" to "",
        "[ERROR_CODE]" to "",
        "[ERROR_MESSAGE]" to "",
        "[ToUnixTimeMilliseconds]" to "",
        "[REPLACE_CORRELATOR]" to "",
        "[LINE_ITEM_ID]" to "",
        "[EXTERNAL_PROVIDER_ID]" to "",
        "[CTA]" to "",
        "[ad_error.error_message]" to "",
        "[CREATIVE_ID]" to ""
    )

    companion object {
        // The pattern is non-greedy, so "[A]x[B]" gives two matches rather than one match spanning
        // both.
        private val PLACEHOLDER_PATTERN = Pattern.compile("\\[.*?\\]")
    }

    fun setReplacement(key: String, value: String) {
        if (replacements.containsKey(key)) {
            replacements[key] = value
        }
    }

    @Suppress("ReturnCount")
    fun replaceMacros(adUrl: String): String {
        val matcher = PLACEHOLDER_PATTERN.matcher(adUrl)
        val result = StringBuffer()
        while (matcher.find()) {
            val key = matcher.group(0) ?: continue
            // Every bracketed match is replaced, known or not, and unknown or unset macros become
            // empty. For example, "p=[CTA]&q=[FOO]" becomes "p=&q=" until CTA is set.
            val replacement = replacements[key] ?: ""
            // quoteReplacement keeps any $ or backslash in a value literal instead of treating it
            // as a group reference.
            matcher.appendReplacement(result, Matcher.quoteReplacement(replacement))
        }
        matcher.appendTail(result)
        return result.toString()
    }

    fun replaceMacrosInList(list: List<String>?): List<String> {
        val processedList = mutableListOf<String>()

        // Null or empty input gives an empty list, and the result is a new read-only copy either
        // way.
        if (!list.isNullOrEmpty()) {
            list.forEach { str ->
                processedList.add(replaceMacros(str))
            }
        }

        return processedList.toList()
    }
}
