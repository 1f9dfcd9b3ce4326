package com.symerex.client.connect.core.pcd

import com.symerex.client.rest.data.ImageData

/**
 * Filter choice shown on a PCD screen. Equality includes the mutable filterKey, isSelected and
 * index, so changing a selection changes equals.
 */
data class PCDFilterData(
    var filterKey: String = "",
    val filterValue: String = "",

    //This param is populated if this filter object is created for a child PCD filter
    val parentFilterKey: String = "",

    //This param is populated if this filter object is created for a child PCD filter
    val parentFilterValue: String = "",
    val displayName: String = "",
    val images: List<ImageData> = emptyList(),
    var isSelected: Boolean = false,
    var index: Int = 0
)
