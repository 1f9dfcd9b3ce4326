package app.personalization;

import com.symerex.client.rest.data.RecentsListItem;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * The last step of a recents save, run once the service took the items: they are put in the store
 * again under the user they were saved for (the merged refresh before the POST may have replaced
 * them), observers of the repository's changes are told, and the save reports TRUE.
 */
public final class SaveRecentsTask implements Callable<Boolean> {

    public final RecentsRepositoryImpl repository;
    public final String userId;
    public final List<RecentsListItem> items;

    public SaveRecentsTask(RecentsRepositoryImpl repository, String userId, List<RecentsListItem> items) {
        this.repository = repository;
        this.userId = userId;
        this.items = items;
    }

    @Override
    public Boolean call() {
        for (RecentsListItem item : items) {
            repository.store.put(userId, new RecentEntry(item));
        }
        if (repository.changes != null) {
            repository.changes.onNext(Boolean.TRUE);
        }
        return Boolean.TRUE;
    }
}
