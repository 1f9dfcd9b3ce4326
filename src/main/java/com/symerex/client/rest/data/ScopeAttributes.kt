/*
 * Maps zone keys to attributes that may be null, empty by default.
 */
package com.symerex.client.rest.data

data class ScopeAttributes(
    val zone: Map<String, ZoneAttributes?> = mapOf()
)
