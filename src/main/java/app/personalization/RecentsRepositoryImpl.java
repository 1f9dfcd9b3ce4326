/*
 * Serves a user's recents from a local RecentsCache and the PrefsAPI through RxJava chains. Remote
 * reads go through fetchRecentsFor, which sends one request per tag. fetchMerged combines a
 * watched read and an unwatched read, and fetchRecents, fetchAll and save run it as a refresh
 * before their own work. save filters the items, updates locally, refreshes, posts the items and
 * then runs SaveRecentsTask, with MergeRecents as the error fallback. userId, auth, store, api,
 * lineup and scheduler are read at call time, so they must be set before use, and clear resets
 * userId.
 */
package app.personalization;

import app.alerts.ChainedFunction;
import cache.RecentsCache;
import app.content.SortComparator;
import app.dispatch.ResponseMapper;
import app.dispatch.ResponseMapper2;
import app.dispatch.ResultMapper3;
import org.slf4j.LoggerFactory;
import app.rx.schedulers.Schedulers;
import sorting.IndexedComparator;
import app.tasks3.QueryResultCallable;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Single;
import com.symerex.client.auth.AuthController;
import com.symerex.client.connect.core.datasources.DataSourceAction;
import com.symerex.client.connect.tv.CallbackDispatcher;
import com.symerex.client.rest.PrefsAPI;
import com.symerex.client.rest.data.RecentsListItem;
import com.symerex.client.rest.data.RecentsPostData;
import com.symerex.client.util.StringUtils;

import io.reactivex.rxjava3.internal.operators.completable.CompletableObserveOn;
import io.reactivex.rxjava3.internal.operators.single.SingleDelayWithCompletable;
import io.reactivex.rxjava3.internal.operators.single.SingleSubscribeOn;
import io.reactivex.rxjava3.internal.operators.single.SingleOnErrorReturn;
import io.reactivex.rxjava3.internal.schedulers.ExecutorScheduler;
import io.reactivex.rxjava3.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ThreadPoolExecutor;

import org.slf4j.Logger;

public final class RecentsRepositoryImpl implements RecentsRepository {
    public static final Logger LOG = LoggerFactory.getLogger(RecentsRepositoryImpl.class);
    /** The lock shared by the recents repositories; PrefsModelProxy takes it as it sets one up. */
    public static final Object LOCK = new Object();
    public AuthController auth;
    public PrefsAPI api;
    /**
     * Looked up with the current user id plus an item key; clear empties both of its inner caches.
     */
    public RecentsCache store;
    /**
     * Current user; when it is blank, remote fetches return empty lists and save returns FALSE.
     */
    public String userId;
    public ThreadPoolExecutor executor;
    /**
     * Runs the local work, and merged results are delivered on it.
     */
    public ExecutorScheduler scheduler;
    /**
     * Created lazily by observeChanges.
     */
    public PublishSubject<Boolean> changes;
    public String lineup;

    @Override
    public final RecentEntry findItem(String str) {
        // The key is whatever userId holds at call time, so the results follow the user who is
        // currently set.
        return this.store.get(this.userId, str);
    }

    @Override
    public final Single<List<RecentEntry>> fetchRecents(RecentsQuery recentsQuery) {
        // The merged refresh runs first, and onErrorComplete lets a failed refresh still lead on
        // to the local fetch.
        Completable mergedCompletable = Completable.fromSingle(fetchMerged());
        Completable refresh = mergedCompletable.onErrorComplete();
        // Tags travel as one comma-joined string; for example, [movies, sports] becomes
        // movies,sports.
        String tags = StringUtils.join(",", recentsQuery.tags);
        String category = recentsQuery.category;
        // Boolean.valueOf maps "true" in any case to TRUE and any other text to FALSE; no text
        // gives null.
        Boolean watched = StringUtils.hasText(recentsQuery.watchedState) ? Boolean.valueOf(recentsQuery.watchedState) : null;
        RecentsFetchTask fetchTask = new RecentsFetchTask(this, tags, category, watched);
        SingleSubscribeOn subscribeOn = (SingleSubscribeOn) new io.reactivex.rxjava3.internal.operators.single.SingleFromCallable<>(fetchTask).subscribeOn(this.scheduler);
        // SingleDelayWithCompletable subscribes to the fetch task only after the refresh
        // completes.
        return new SingleDelayWithCompletable<>(subscribeOn, refresh);
    }

    @Override
    public final synchronized Observable<Boolean> observeChanges() {
        if (this.changes == null) {
            this.changes = PublishSubject.create();
        }
        return this.changes;
    }

    public final Observable<List<RecentEntry>> fetchRecentsFor(RecentsQuery recentsQuery) {
        // Without a user or a token, no request is made and a single empty list is emitted.
        if (StringUtils.hasText(this.userId) && StringUtils.hasText(this.auth.getAuthToken())) {
            ArrayList arrayList = new ArrayList();
            List<String> list = recentsQuery.tags;
            // An empty tag list still yields one request, with the tag sent as null.
            if (StringUtils.isEmptyList(list)) {
                list = Collections.singletonList("");
            }
            for (String str : list) {
                // Empty tags are passed on as null.
                if (StringUtils.isEmpty(str)) {
                    str = null;
                }
                String sUserId = this.userId;
                String sToken = this.auth.getAuthToken();
                String sCategory = recentsQuery.category;
                String sWatchedState = recentsQuery.watchedState;
                String sSharedpreference = this.lineup;
                // lineup must be non-null here; an empty value is sent as null.
                if (sSharedpreference.isEmpty()) {
                    sSharedpreference = null;
                }
                // The limit goes as text only when useLimit is set; for example, limit 100 gives
                // "100", and otherwise it is null.
                arrayList.add(this.api.getRecents(sUserId, sToken, sCategory, sWatchedState, str, sSharedpreference, recentsQuery.useLimit ? Integer.toString(recentsQuery.limit) : null).flatMapIterable(new ResponseMapper2(13)).map(new ResultMapper3(26)));
            }
            // Results of all tag requests are merged in arrival order into one list, so the order
            // across tags is not fixed.
            return Observable.merge(arrayList).toList().toObservable();
        }
        return Observable.just(Collections.emptyList());
    }

    @Override
    public final Single<List<RecentEntry>> fetchAll() {
        // Maps the merged list with ChainedFunction; subscribeOn moves the start onto scheduler.
        return fetchMerged().map(new ChainedFunction(this, 5)).subscribeOn(this.scheduler);
    }

    // Loads watched and unwatched recents in parallel and merges them into one sorted list.
    public final io.reactivex.rxjava3.internal.operators.single.SingleDoOnSuccess fetchMerged() {
        // Both tag lists are built empty, so each query makes one untagged request through
        // fetchRecentsFor.
        HashSet hashSet = new HashSet();
        RecentsQuery recentsQuery = new RecentsQuery();
        recentsQuery.watchedState = Boolean.TRUE.toString();
        recentsQuery.limit = 100;
        recentsQuery.tags = new ArrayList(hashSet);
        HashSet hashSet2 = new HashSet();
        RecentsQuery recentsQuery2 = new RecentsQuery();
        recentsQuery2.watchedState = Boolean.FALSE.toString();
        recentsQuery2.limit = 100;
        recentsQuery2.tags = new ArrayList(hashSet2);
        // Both reads run on the io scheduler at once. Items are then deduplicated by equals,
        // sorted with SortComparator(5), delivered on this.scheduler and passed to
        // CallbackDispatcher.
        return new io.reactivex.rxjava3.internal.operators.single.SingleDoOnSuccess<>(Observable.merge(fetchRecentsFor(recentsQuery).subscribeOn(Schedulers.ioScheduler), fetchRecentsFor(recentsQuery2).subscribeOn(Schedulers.ioScheduler)).flatMap(new ResponseMapper2(9)).distinct().toSortedList(new SortComparator(5)).observeOn(this.scheduler), new CallbackDispatcher(this, 3));
    }

    @Override
    public final Single<List<RecentEntry>> fetchStored() {
        // QueryResultCallable is run on scheduler when the Single is subscribed.
        return (Single) new io.reactivex.rxjava3.internal.operators.single.SingleFromCallable<>(new QueryResultCallable(this, 2)).subscribeOn(this.scheduler);
    }

    @Override
    public final Single<List<RecentEntry>> fetchRecordings() {
        Set hashSet = new HashSet();
        RecentsQuery recentsQuery = new RecentsQuery();
        // The tag set holds only recording, so one request is made, for watched items only and
        // with no limit sent.
        Object[] tags = {"recording"};
        ArrayList tagList = new ArrayList(1);
        Object tag = tags[0];
        Objects.requireNonNull(tag);
        tagList.add(tag);
        hashSet.addAll(Collections.unmodifiableList(tagList));
        recentsQuery.watchedState = Boolean.TRUE.toString();
        recentsQuery.useLimit = false;
        recentsQuery.tags = new ArrayList(hashSet);
        // Unlike fetchMerged, the results are sorted with IndexedComparator(4) and are not moved
        // to scheduler.
        return fetchRecentsFor(recentsQuery).subscribeOn(Schedulers.ioScheduler).flatMap(new ResponseMapper2(9)).distinct().toSortedList(new IndexedComparator(4));
    }

    @Override
    public final long getPosition(String str) {
        // A missing entry, or a position that does not parse (such as null or 12.5), gives 0.
        RecentEntry entry = this.store.get(this.userId, str);
        if (entry != null) {
            try {
                return Long.parseLong(entry.item.current_stream_position);
            } catch (Exception e2) {
                return 0L;
            }
        }
        return 0L;
    }

    @Override
    public final void clear() {
        RecentsCache recentsCache = this.store;
        // Empties both inner caches and forgets the user, so later remote reads return empty until
        // userId is set again.
        recentsCache.listCache.clear();
        recentsCache.itemCache.clear();
        this.userId = null;
    }

    @Override
    public final List<RecentEntry> getCached() {
        return this.store.getAll(this.userId);
    }

    @Override
    public final Single save(ArrayList arrayList) {
        long j;
        // Keep only items with a valid position within their duration and both ids set.
        ArrayList arrayList2 = new ArrayList();
        Iterator it = arrayList.iterator();
        while (it.hasNext()) {
            RecentsListItem recentsListItem = (RecentsListItem) it.next();
            try {
                // An unparseable position becomes -1 and so fails the filter.
                j = Long.parseLong(recentsListItem.current_stream_position);
            } catch (Exception e) {
                j = -1;
            }
            // An unparseable duration stays -1, so no position can pass j <= duration. For
            // example, position 30 with duration 120 is kept, while 130 with 120, or 30 with no
            // duration, is dropped.
            long duration = -1;
            try {
                duration = Long.parseLong(recentsListItem.duration);
            } catch (Exception e2) {
            }
            if (j >= 0 && j <= duration && StringUtils.hasText(recentsListItem.ref_id) && StringUtils.hasText(recentsListItem.ref_type)) {
                arrayList2.add(recentsListItem);
            }
        }
        arrayList = arrayList2;
        // Checked after filtering: if nothing valid is left, or there is no user or token, FALSE
        // is returned without any request.
        if (StringUtils.isEmptyList(arrayList) || !StringUtils.hasText(this.userId) || !StringUtils.hasText(this.auth.getAuthToken())) {
            return Single.just(Boolean.FALSE);
        }
        // The user id is captured here for the local update, the post and SaveRecentsTask.
        String str = this.userId;
        // Shared by DataSourceAction and MergeRecents.
        ArrayList arrayList3 = new ArrayList();
        io.reactivex.rxjava3.internal.operators.single.SingleDoOnSuccess merged = fetchMerged();
        ResponseMapper responseMapper = new ResponseMapper(14);
        // A failed refresh is turned into a value by ResponseMapper(14), letting the chain
        // continue to the post.
        Completable mergedCompletable = Completable.fromSingle(new SingleOnErrorReturn<>(merged, responseMapper, null));
        DataSourceAction dataSourceAction = new DataSourceAction(this, arrayList3, arrayList, str, 1);
        Completable localUpdate = new io.reactivex.rxjava3.internal.operators.completable.CompletableFromAction(dataSourceAction);
        ExecutorScheduler executorScheduler = this.scheduler;
        // Order: the local update on scheduler, then the merged refresh, then addRecents on the io
        // scheduler, with the end observed on scheduler.
        Completable localThenMerged = localUpdate.subscribeOn(executorScheduler).andThen(mergedCompletable);
        RecentsPostData recentsPostData = new RecentsPostData(arrayList);
        String token = this.auth.getAuthToken();
        Completable observeOn = localThenMerged.andThen(this.api.addRecents(str, token, recentsPostData).subscribeOn(Schedulers.ioScheduler)).observeOn(executorScheduler);
        SaveRecentsTask saveRecentsTask = new SaveRecentsTask(this, str, arrayList);
        io.reactivex.rxjava3.internal.operators.single.SingleFromCallable saveSingle = new io.reactivex.rxjava3.internal.operators.single.SingleFromCallable<>(saveRecentsTask);
        // SaveRecentsTask runs only after that whole chain completes, and its result becomes the
        // Single's value.
        SingleDelayWithCompletable delayed = new SingleDelayWithCompletable<>(saveSingle, observeOn);
        MergeRecents mergeRecents = new MergeRecents(this, arrayList3, arrayList);
        // Any error along the chain, including one from SaveRecentsTask, goes to MergeRecents,
        // which writes entries locally and yields FALSE.
        return new SingleOnErrorReturn<>(delayed, mergeRecents, null);
    }
}
