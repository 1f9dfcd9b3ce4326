/*
 * Wraps one RecentsListItem with a mutable selected flag that starts false.
 */
package app.personalization;

import com.symerex.client.rest.data.RecentsListItem;

public final class RecentEntry {
    public final RecentsListItem item;
    public boolean selected = false;

    public RecentEntry(RecentsListItem recentsListItem) {
        this.item = recentsListItem;
    }
}
