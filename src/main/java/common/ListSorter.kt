package common

/** Sorting of lists in place. */
object ListSorter {

    /** Sorts the list in place by the comparator; the sort is stable. */
    @JvmStatic
    fun <T> sort(list: MutableList<T>, comparator: Comparator<in T>) {
        list.sortWith(comparator)
    }
}
