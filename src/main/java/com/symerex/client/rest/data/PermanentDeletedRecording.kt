/*
 * Models the result of a bulk permanent delete: the program IDs that succeeded or failed, plus
 * counts. Gson reads each field from its snake_case JSON key.
 */
package com.symerex.client.rest.data

import com.google.gson.annotations.SerializedName

/**
 * Every field has a default of empty or zero, so Kotlin also gives this class a no-argument
 * constructor.
 */
data class PermanentDeletedRecording(
    @SerializedName("success_program_ids")
    var successProgramIds: List<String> = listOf(),
    @SerializedName("failed_program_ids")
    var failedProgramIds: List<String> = listOf(),
    @SerializedName("total_count")
    var totalCount: Int = 0,
    @SerializedName("success_count")
    var successCount: Int = 0,
    @SerializedName("failure_count")
    var failureCount: Int = 0,
    var message: String = ""
)
