package app.personalization;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Single;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The recents of a user who is not signed in to a profile (the anonymous personalization model):
 * there are none, nothing is kept and nothing changes. PrefsModelProxy forwards to it until a
 * profile is active, and again after logout.
 */
public final class EmptyRecentsRepository implements RecentsRepository {

    @Override
    public RecentEntry findItem(String refItem) {
        return null;
    }

    @Override
    public Single<List<RecentEntry>> fetchRecents(RecentsQuery recentsQuery) {
        return Single.just(Collections.<RecentEntry>emptyList());
    }

    @Override
    public Observable<Boolean> observeChanges() {
        return Observable.never();
    }

    @Override
    public Single<List<RecentEntry>> fetchAll() {
        return Single.just(Collections.<RecentEntry>emptyList());
    }

    @Override
    public Single<List<RecentEntry>> fetchStored() {
        return Single.just(Collections.<RecentEntry>emptyList());
    }

    @Override
    public Single<List<RecentEntry>> fetchRecordings() {
        return Single.just(Collections.<RecentEntry>emptyList());
    }

    /** No position is kept, so every item starts from the beginning. */
    @Override
    public long getPosition(String stringRefKey) {
        return 0L;
    }

    @Override
    public void clear() {
    }

    @Override
    public List<RecentEntry> getCached() {
        return Collections.emptyList();
    }

    /** Nothing is stored for an anonymous user; the items are handed back as given. */
    @Override
    public Single save(ArrayList arrayList) {
        return Single.just(arrayList);
    }
}
