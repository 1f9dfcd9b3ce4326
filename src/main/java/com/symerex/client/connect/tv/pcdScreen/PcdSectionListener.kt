package com.symerex.client.connect.tv.pcdScreen

import com.symerex.client.connect.core.pcd.PCDFilterData
import com.symerex.client.connect.core.pcd.PcdSection

/**
 * Callbacks pairing a section with its filter data, on first load and on later updates.
 */
interface PcdSectionListener {

    fun onSectionLoaded(
        section: PcdSection, filterData: PCDFilterData
    )

    fun onSectionUpdated(
        section: PcdSection, filterData: PCDFilterData
    )
}
