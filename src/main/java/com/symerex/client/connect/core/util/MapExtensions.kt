package com.symerex.client.connect.core.util

/** Removes the entries whose value is null or empty text. */
fun <K, V : CharSequence?> MutableMap<K, V>.removeNullOrEmpty() {
    entries.removeAll { it.value.isNullOrEmpty() }
}
