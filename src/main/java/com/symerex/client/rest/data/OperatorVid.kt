/*
 * Gson model of an operator's identity: name, GUID, carrier, product, version and detection flag.
 */
package com.symerex.client.rest.data

import com.google.gson.annotations.SerializedName

data class OperatorVid (

    var operator_name: String = "",
    var operator_guid: String = "",
    var carrier: String = "",
    var product: String = "",
    var version: String = "",
    var auto_detected: Boolean = false,

    @SerializedName("data.dns")
    var data_dns: String = ""
)
