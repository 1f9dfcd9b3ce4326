package sorting;

import app.personalization.RecentEntry;

import java.util.Comparator;

/**
 * One comparator type for several orderings, picked by kind; both arguments must have the type the
 * kind casts them to.
 * Kind 4: recents (RecentEntry), the newest creation_time first.
 */
public final class IndexedComparator implements Comparator<Object> {

    public final int kind;

    public IndexedComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public int compare(Object a, Object b) {
        switch (kind) {
            case 4:
            default:
                return Long.compare(((RecentEntry) b).item.creation_time, ((RecentEntry) a).item.creation_time);
        }
    }
}
