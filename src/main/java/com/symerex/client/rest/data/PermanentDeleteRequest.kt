/*
 * Gson request body listing program ids to delete, sent as program_ids.
 */
package com.symerex.client.rest.data

import com.google.gson.annotations.SerializedName

data class PermanentDeleteRequest(
    @SerializedName("program_ids")
    var programIds: List<String> = emptyList()
)
