package app.personalization;

import reactive.ContentFlowable;
import reactive.ContentSingle;

import java.util.ArrayList;
import java.util.List;

public interface RecentsRepository {
    RecentEntry findItem(String refItem);

    ContentSingle<List<RecentEntry>> fetchRecents(RecentsQuery recentsQuery);

    ContentFlowable<Boolean> observeChanges();

    ContentSingle<List<RecentEntry>> fetchAll();

    ContentSingle<List<RecentEntry>> fetchStored();

    ContentSingle<List<RecentEntry>> fetchRecordings();

    /**
     * In RecentsRepositoryImpl, a missing entry or an unparsable position yields 0.
     */
    long getPosition(String stringRefKey);

    void clear();

    List<RecentEntry> getCached();

    ContentSingle save(ArrayList arrayList);
}
