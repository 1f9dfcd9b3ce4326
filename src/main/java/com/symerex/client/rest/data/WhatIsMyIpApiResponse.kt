/*
 * Wraps the single ip_address value that Gson reads from a JSON response.
 */
package com.symerex.client.rest.data

import com.google.gson.annotations.SerializedName

data class WhatIsMyIpApiResponse(
    @SerializedName("ip_address")
    val ipAddress: String
)
