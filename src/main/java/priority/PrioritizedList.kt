package priority

/**
 * A list of items, each with a priority; the higher priority sorts first (SortComparator3's
 * default variant).
 */
class PrioritizedList {

    /** One item and its priority. */
    class Item(@JvmField val item: Any?, @JvmField val priority: Int)
}
