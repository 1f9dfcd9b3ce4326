package com.symerex.platform.core.dto

/**
 * An error as the platform services return it in a response body: a code such as "AM499" and a
 * text. Every field has a default, so a key missing from the JSON keeps its empty text.
 */
data class ErrorWrapper(
    var errorCode: String = "",
    var message: String = ""
)
