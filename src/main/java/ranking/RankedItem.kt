package ranking

/** An item with its rank; a lower rank comes first. */
data class RankedItem(val item: Any?, val rank: Int)
