/*
 * Holds the filter choices selected on a PCD screen, in insertion-ordered maps from a string key
 * to a list of PCDFilterData, along with a config hash. Two selections are equal only when both
 * maps and the hash all match.
 */
package com.symerex.client.connect.core.pcd

data class PCDSelectedFilters(

    //Filter selection on the screen
    var screenParams: MutableMap<String, MutableList<PCDFilterData>> = linkedMapOf(),

    var filterParams: MutableMap<String, MutableList<PCDFilterData>> = linkedMapOf(),

    var filterConfigHash: String = ""
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as PCDSelectedFilters

        if (screenParams != other.screenParams) return false
        if (filterParams != other.filterParams) return false
        if (filterConfigHash != other.filterConfigHash) return false

        return true
    }

    /**
     * Combines the three fields with the usual 31 multiplier, matching equals. Because the maps
     * are mutable, changing them after the object is used as a hash key changes this value.
     */
    override fun hashCode(): Int {
        var result = screenParams.hashCode()
        result = 31 * result + filterParams.hashCode()
        result = 31 * result + filterConfigHash.hashCode()
        return result
    }
}
