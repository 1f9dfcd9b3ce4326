/*
 * Compares two objects in a mode fixed at construction. Mode 0 orders ContentData by recording
 * start time, newest first. Mode 1 orders Charsets by canonical name. Any other value orders
 * SortableEntry by sort key, descending. Arguments must match the mode, or the casts throw.
 */
package sort;

import entries.SortableEntry;
import com.symerex.client.connect.core.datasources.ContentData;

import java.nio.charset.Charset;
import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

/**
 * Depending on the sort type, orders recordings newest first, charsets by name, or
 * entries by descending sort key.
 */
public final class SortComparator implements Comparator {

    public final int sortType;

    public SortComparator(int sortType) {
        this.sortType = sortType;
    }

    @Override
    public final int compare(Object obj1, Object obj2) {
        switch (sortType) {
            case 0:
                ContentData data1 = (ContentData) obj1;
                ContentData data2 = (ContentData) obj2;
                // The arguments are swapped to sort descending: start times 200 and 100 put 200
                // first.
                int result = Long.compare(data2.recording.recording_start_time,
                        data1.recording.recording_start_time);
                return result;
            case 1:
                Charset charset1 = (Charset) obj1;
                Charset charset2 = (Charset) obj2;
                String displayName1 = charset1.name();
                String displayName2 = charset2.name();
                // compareValues orders the names in their natural order, putting a null before any
                // non-null value.
                return ComparisonsKt.compareValues(displayName1, displayName2);
            default:
                SortableEntry entry1 = (SortableEntry) obj1;
                SortableEntry entry2 = (SortableEntry) obj2;
                // The swapped arguments give descending order, so a null sort key, which
                // compareValues treats as smallest, sorts last.
                int entryResult = ComparisonsKt.compareValues(entry2.sortKey, entry1.sortKey);
                return entryResult;
        }
    }
}
