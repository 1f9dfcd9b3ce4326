package com.symerex.client.connect.tv.pcdScreen

import com.symerex.client.connect.core.pcd.PCDFilterData

/**
 * Simple Comparator used to sort PCD Filter Data based on the Position
 */
class PCDTileComparator : Comparator<PCDFilterData> {

    override fun compare(lhs: PCDFilterData, rhs: PCDFilterData): Int {
        // Ascending by index; equal indexes compare as 0.
        return compareValues(lhs.index, rhs.index)
    }
}
