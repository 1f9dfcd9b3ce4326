package entries;

/**
 * An entry of a list that is ordered by its sort key; sort.SortComparator's entry kinds put the
 * largest key first.
 */
public class SortableEntry {

    /** The key the entry is ordered by; entries compare their keys' natural order. */
    public final Comparable sortKey;

    public SortableEntry(Comparable sortKey) {
        this.sortKey = sortKey;
    }
}
