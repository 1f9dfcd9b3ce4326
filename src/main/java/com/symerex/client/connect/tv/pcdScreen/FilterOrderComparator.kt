package com.symerex.client.connect.tv.pcdScreen

/**
 * Orders the chosen filters of a row as the row shows them (PCDTVFragment's "see more" query): by
 * their index in the row (the select-all entry, when present, is index 0). It is
 * [PCDTileComparator], which sorts PCD filter data by position, under the name its caller uses.
 */
typealias FilterOrderComparator = PCDTileComparator
