package com.symerex.client.connect.tv.pcdScreen

import com.symerex.client.connect.core.pcd.PcdFilterData

/**
 * Simple Comparator used to sort PCD Filter Data based on the Position
 */
class PCDTileComparator : Comparator<PcdFilterData> {

    override fun compare(lhs: PcdFilterData, rhs: PcdFilterData): Int {
        // Ascending by index; equal indexes compare as 0.
        return compareValues(lhs.index, rhs.index)
    }
}
