package cache;

import app.personalization.RecentEntry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The recently watched entries of each user, held in memory: {@link #listCache} keeps each user's
 * entries in the order they were put, {@link #itemCache} each entry by user and ref id. Putting an
 * entry for a ref id the user already has replaces the earlier one.
 */
public class RecentsCache {
    /** Each user's entries, by user id. */
    public final HashMap<String, List<RecentEntry>> listCache = new HashMap<>();
    /** Each entry, by user id and ref id. */
    public final HashMap<String, RecentEntry> itemCache = new HashMap<>();

    private static String itemKey(String userId, String refId) {
        return userId + "/" + refId;
    }

    /** The user's entry for the ref id; null when there is none. */
    public synchronized RecentEntry get(String userId, String refId) {
        return itemCache.get(itemKey(userId, refId));
    }

    /** A copy of the user's entries; empty when the user has none. */
    public synchronized List<RecentEntry> getAll(String userId) {
        List<RecentEntry> entries = listCache.get(userId);
        return entries != null ? new ArrayList<>(entries) : new ArrayList<>();
    }

    /** Forgets every user's entries. */
    public synchronized void clear() {
        listCache.clear();
        itemCache.clear();
    }

    /** Stores the entry for the user under its item's ref id. */
    public synchronized void put(String userId, RecentEntry entry) {
        RecentEntry previous = itemCache.put(itemKey(userId, entry.item.ref_id), entry);
        List<RecentEntry> entries = listCache.get(userId);
        if (entries == null) {
            entries = new ArrayList<>();
            listCache.put(userId, entries);
        }
        if (previous != null) {
            entries.remove(previous);
        }
        entries.add(entry);
    }
}
