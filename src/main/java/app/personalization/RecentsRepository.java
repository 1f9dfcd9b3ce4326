/*
 * Contract for per-user recents: lookups and playback positions by key, asynchronous fetches
 * returned as RxJava Singles, a change stream, cache access and clearing, and saving a list of
 * items.
 */
package app.personalization;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Single;
import java.util.ArrayList;
import java.util.List;

public interface RecentsRepository {
    RecentEntry findItem(String refItem);

    Single<List<RecentEntry>> fetchRecents(RecentsQuery recentsQuery);

    Observable<Boolean> observeChanges();

    Single<List<RecentEntry>> fetchAll();

    Single<List<RecentEntry>> fetchStored();

    Single<List<RecentEntry>> fetchRecordings();

    long getPosition(String stringRefKey);

    void clear();

    List<RecentEntry> getCached();

    Single save(ArrayList arrayList);
}
