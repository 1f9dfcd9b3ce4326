package com.symerex.client.connect.tv.pcdScreen

import com.symerex.client.connect.core.pcd.PCDFilterData
import com.symerex.client.connect.core.pcd.PcdSection

/**
 * Told when the user picks a filter of a section (onSectionUpdated) or clears one, or picks the
 * section's "select all" (onRemoveFilter).
 */
interface PcdSectionListener {

    fun onRemoveFilter(
        section: PcdSection, filterData: PCDFilterData
    )

    fun onSectionUpdated(
        section: PcdSection, filterData: PCDFilterData
    )
}
