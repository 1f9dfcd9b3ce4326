package ranking

/**
 * Choices held with their ranks. An [Entry] pairs a choice's key with its [RankedItem]; entries
 * order by that rank, the lowest first (SortComparator3 variant 3).
 */
class RankedChoice {

    /** One choice: its key and the ranked item chosen for it. */
    class Entry(@JvmField val key: Any?, @JvmField val value: RankedItem)
}
