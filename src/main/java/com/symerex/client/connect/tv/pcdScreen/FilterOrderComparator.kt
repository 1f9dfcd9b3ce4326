package com.symerex.client.connect.tv.pcdScreen

import com.symerex.client.connect.core.pcd.PCDFilterData

/**
 * Orders the chosen filters of a row as the row shows them: by their index in the row (the
 * select-all entry, when present, is index 0).
 */
class FilterOrderComparator : Comparator<PCDFilterData> {
    override fun compare(first: PCDFilterData, second: PCDFilterData): Int = first.index.compareTo(second.index)
}
