/*
 * Maps a failure of the save chain in RecentsRepositoryImpl to a result. It ignores the error
 * object, copies each item of newItems into the repository's store for the current user, and
 * yields FALSE.
 */
package app.personalization;

import functions.MapFunction;

import com.symerex.client.rest.data.RecentsListItem;
import com.symerex.client.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

// Error fallback: writes the given items into the local store and reports failure.
public final class MergeRecents implements MapFunction {
    /**
     * The repository whose store and userId are read when apply runs, not when this object is
     * built.
     */
    public final RecentsRepositoryImpl repository;
    /**
     * In save this is the same list handed to DataSourceAction; only its contents at apply time
     * are written.
     */
    public final ArrayList newItems;
    public final ArrayList oldItems;

    public MergeRecents(RecentsRepositoryImpl recentsRepositoryImpl, ArrayList arrayList, ArrayList arrayList2) {
        this.repository = recentsRepositoryImpl;
        this.newItems = arrayList;
        this.oldItems = arrayList2;
    }

    @Override
    public final Object apply(Object obj) {
        RecentsRepositoryImpl repo = this.repository;
        ArrayList arrayList = this.newItems;
        // Nothing is written when StringUtils.hasItems rejects newItems, yet FALSE is still
        // returned.
        if (StringUtils.hasItems(arrayList)) {
            HashMap hashMap = new HashMap();
            Iterator it = this.oldItems.iterator();
            while (it.hasNext()) {
                RecentsListItem recentsListItem = (RecentsListItem) it.next();
                hashMap.put(recentsListItem.ref_id, recentsListItem);
            }
            Iterator it2 = arrayList.iterator();
            while (it2.hasNext()) {
                RecentsListItem recentsListItem2 = (RecentsListItem) it2.next();
                String str = recentsListItem2.ref_id;
                RecentsListItem recentsListItem3 = (RecentsListItem) hashMap.get(str);
                String str3 = repo.userId;
                // Each item is wrapped in a fresh RecentEntry whose selected flag starts false.
                RecentEntry recentEntry = new RecentEntry(recentsListItem2);
                repo.store.put(str3, recentEntry);
            }
        }
        return Boolean.FALSE;
    }
}
