/*
 * Gson-mapped settings for a PCD filter entity: its name, filter id, UX template and search
 * parameter, each defaulting to an empty string.
 */
package com.symerex.client.connect.core.pcd

import com.google.gson.annotations.SerializedName

data class PCDFilterEntityConfig(

    @SerializedName("entity_name")
    var entityName: String = "",

    @SerializedName("entity_filter_id")
    var entityFilterId: String = "",

    @SerializedName("ux_template")
    var template: String = "",

    @SerializedName("pcd_search_param")
    var pcdSearchParam: String = ""
)
