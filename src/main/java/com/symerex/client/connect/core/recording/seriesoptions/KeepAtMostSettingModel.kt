/*
 * Holds the chosen keep-at-most count, which can change, beside its fixed default.
 */
package com.symerex.client.connect.core.recording.seriesoptions

data class KeepAtMostSettingModel(var selectedCount: Int, val defaultCount: Int)
