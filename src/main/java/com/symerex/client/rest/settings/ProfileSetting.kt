/*
 * Mutable name and value string pair, both defaulting to empty.
 */
package com.symerex.client.rest.settings

data class ProfileSetting(
    var name: String = "",
    var value: String = ""
)
