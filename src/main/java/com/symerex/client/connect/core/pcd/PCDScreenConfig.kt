package com.symerex.client.connect.core.pcd

import com.google.gson.annotations.SerializedName

/**
 * Screen config parsed by Gson from snake_case keys. Every field has a default, so a missing key
 * leaves an empty string, empty list or false.
 */
data class PCDScreenConfig(

    @SerializedName("screen_title")
    var screeTitle: String = "",

    @SerializedName("mandatory_filters")
    var mandatoryFilters: List<Map<String, String>> = emptyList(),

    @SerializedName("filter")
    var filters: List<PCDFilter> = emptyList(),


    @SerializedName("include_ad_details")
    var includeAdDetails: Boolean = false,

    @SerializedName("multi_filter_select_enabled")
    var multiFilterSelectEnabled: Boolean = false,


    @SerializedName("save_filter_selection")
    var saveFilterSelection: Boolean = false,

    @SerializedName("help_overlay_identifier")
    var helpOverlayIdentifier: String = "",

) {

    /**
     * One filter tab of the screen. An empty string in any field means that key was absent from
     * the config JSON.
     */
    data class PCDFilter(

        @SerializedName("filter_id")
        var filterId: String = "",

        @SerializedName("filter_type")
        var filterType: String = "",

        //Datasource for this filter choice
        @SerializedName("data_source")
        var source: String = "",

        //Should all filters other than the current filter type be removed when on this filter tab
        @SerializedName("remove_other_filters")
        var removeOtherFilters: Boolean = false,

        @SerializedName("entity")
        var filterEntity: String = "",

        //shows 'ALL' filter choice in the filter choices list
        @SerializedName("show_select_all")
        var showSelectAll: Boolean = false,

        //String resource key for 'All' filter choice
        @SerializedName("all_filter_label")
        var selectAllLabelKey: String = "",

        @SerializedName("parent_filter_key")
        var parentFilterKey: String = ""
    )
}
