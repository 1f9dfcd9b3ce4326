/*
 * Holds two optional attribute strings for a zone, both null unless supplied.
 */
package com.symerex.client.rest.data

data class ZoneAttributes(
    val prog_dai_ads: String? = null,
    val dai_artifact_type: String? = null
)
