/*
 * Gson model of an OTT provider entry with its lineup, images, ordering and user-selectability
 * flag.
 */
package com.symerex.client.rest.data

import com.google.gson.annotations.SerializedName

data class OttProviderData(
        var id: String ="",
        @SerializedName("external_provider_id")
        var externalProviderId:String = "",
        var name:String = "",
        var type:String="",
        var lineup:List<String> = emptyList(),
        @SerializedName("display_order")
        var displayOrder:Int = 0,
        @SerializedName("is_user_selectable")
        var isUserSelectable: Boolean = false,
        var images :List<ImageData> = emptyList()
)
