/*
 * Recents repository for personalization that forwards every call to a delegate that can be
 * swapped. It starts with an EmptyRecentsRepository. Once an active profile id exists,
 * useAuthenticatedModel opens the local ObjectBox store, built once and kept in boxStore. It then
 * replaces the delegate with a RecentsRepositoryImpl bound to that profile, the REST prefs
 * service, a two-thread executor and the store. Because each method reads delegate at call time,
 * holders of the proxy see the switch without taking a new reference.
 */
package app.prefs;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Scheduler;
import io.reactivex.rxjava3.core.Single;

import android.content.Context;

import app.personalization.EmptyRecentsRepository;
import app.content.util.LineupUtils;
import app.personalization.PersonalizationThreadFactory;
import app.personalization.RecentEntry;
import app.personalization.RecentsQuery;
import app.personalization.RecentsRepository;
import app.personalization.RecentsRepositoryImpl;
import app.personalization.local.LocalPersonalizationStore;

import com.symerex.client.auth.AuthController;
import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.log.Logger2;
import com.symerex.client.personalization.objectbox.RecentsData_;
import com.symerex.client.personalization.objectbox.SearchRecentsData_;
import com.symerex.client.rest.PrefsAPI;
import com.symerex.client.util.StringUtils;

import io.objectbox.BoxStore;
import io.objectbox.BoxStoreBuilder;
import io.objectbox.ModelBuilder;
import io.objectbox.model.PropertyFlags;
import io.objectbox.model.PropertyType;
import io.reactivex.rxjava3.internal.schedulers.ExecutorScheduler;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class PrefsModelProxy implements RecentsRepository {

    /**
     * Kept after the swap; comparing delegate against it is how the proxy tells whether the
     * authenticated repository is installed.
     */
    public final EmptyRecentsRepository model = new EmptyRecentsRepository();
    /**
     * Starts as model and is replaced at most once, since useAuthenticatedModel swaps only while
     * delegate is still model.
     */
    public RecentsRepository delegate = model;
    /**
     * Null until the first swap opens it; the open store is kept for reuse.
     */
    public BoxStore boxStore;

    @Override
    public Single<List<RecentEntry>> fetchRecents(RecentsQuery query) {
        return delegate.fetchRecents(query);
    }

    @Override
    public Single save(ArrayList collection) {
        return delegate.save(collection);
    }

    @Override
    public RecentEntry findItem(final String id) {
        return delegate.findItem(id);
    }

    @Override
    public Single<List<RecentEntry>> fetchAll() {
        return delegate.fetchAll();
    }

    @Override
    public Single<List<RecentEntry>> fetchStored() {
        return delegate.fetchStored();
    }

    @Override
    public Single<List<RecentEntry>> fetchRecordings() {
        return delegate.fetchRecordings();
    }

    @Override
    public long getPosition(final String id) {
        return delegate.getPosition(id);
    }

    @Override
    public List<RecentEntry> getCached() {
        return delegate.getCached();
    }

    @Override
    public void clear() {
        delegate.clear();
    }

    @Override
    public Observable<Boolean> observeChanges() {
        return delegate.observeChanges();
    }

    /**
     * Returns true when delegate is no longer model. Example: with no active profile id and no
     * earlier swap, it changes nothing and returns false. With profile p1, it builds and installs
     * the repository and returns true. A later call returns true without rebuilding, whatever the
     * active profile is then, because the guard checks only that delegate is still model.
     */
    public boolean useAuthenticatedModel(final Context context) {
        String profile = AppManager.appDependencies.getProfileManager().getActiveProfileId();
        // The id is logged before it is checked, so this line appears even when no swap follows.
        Logger2.getInstance().info("PrefsModelProxy", "Use authenticated personalization model. ProfileId = " + profile);
        if (model == this.delegate && StringUtils.isNotEmpty(profile)) {

            PrefsAPI prefsAPI = AppManager.appDependencies.restConnector().getPrefService();
            if (boxStore == null) {
                // ObjectBox model of the personalization entities
                ModelBuilder modelBuilder = new ModelBuilder();
                // ObjectBox's ModelBuilder takes id and uid pairs, and the last-id calls must name
                // the highest in use: entity 3 is SearchRecentsData, index 7 belongs to
                // shared_ref_id, and there are no relations.
                modelBuilder.lastEntityId(3, 7980590967894537923L);
                modelBuilder.lastIndexId(7, 239405010291042472L);
                modelBuilder.lastRelationId(0, 0L);

                ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("RecentsData");
                // lastPropertyId repeats the id and uid of shared_ref_id, property 16 and the
                // highest in RecentsData; adding a property needs new ids here as well as in the
                // property itself.
                entityBuilder.id(2, 7493954960380612356L).lastPropertyId(16, 7249979068270499720L);
                entityBuilder.property("id", PropertyType.Long).id(1, 4003345212813682632L)
                        .flags(PropertyFlags.ID);
                // Each INDEX_HASH property gets a hash index; the index ids are 3, 4, 6 and 7 in
                // this entity and 5 in SearchRecentsData, so 7 is the highest, matching
                // lastIndexId.
                entityBuilder.property("ref_id", PropertyType.String).id(2, 1471737255491605676L)
                        .flags(PropertyFlags.INDEX_HASH).indexId(3, 5749208075431481051L);
                entityBuilder.property("ref_type", PropertyType.String).id(3, 3137408720599957864L);
                entityBuilder.property("duration", PropertyType.String).id(4, 7094811985453188876L);
                entityBuilder.property("current_stream_position", PropertyType.String).id(5, 981579912794439869L);
                entityBuilder.property("created_time", PropertyType.Long).id(6, 2690282555406461572L);
                entityBuilder.property("server_confirmed", PropertyType.Bool).id(7, 5958221561606264000L);
                entityBuilder.property("completed", PropertyType.Bool).id(8, 6093485255715921834L);
                entityBuilder.property("category", PropertyType.String).id(9, 6397973170953572681L);
                entityBuilder.property("em_format", PropertyType.String).id(10, 3815532617415702094L);
                entityBuilder.property("percent_completed", PropertyType.String).id(11, 7066426014786318027L);
                entityBuilder.property("profile_id", PropertyType.String).id(12, 8923149854014558576L)
                        .flags(PropertyFlags.INDEX_HASH).indexId(4, 1123619919639788885L);
                entityBuilder.property("lineup", PropertyType.String).id(13, 5587221098975516280L);
                entityBuilder.property("ott_provider", PropertyType.String).id(14, 1372811897929835240L);
                entityBuilder.property("series_id", PropertyType.String).id(15, 4894981146802189153L)
                        .flags(PropertyFlags.INDEX_HASH).indexId(6, 6535222585344242915L);
                entityBuilder.property("shared_ref_id", PropertyType.String).id(16, 7249979068270499720L)
                        .flags(PropertyFlags.INDEX_HASH).indexId(7, 239405010291042472L);
                entityBuilder.entityDone();

                entityBuilder = modelBuilder.entity("SearchRecentsData");
                // This entity's pair matches lastEntityId, and its lastPropertyId matches
                // profile_id, its fourth and last property.
                entityBuilder.id(3, 7980590967894537923L).lastPropertyId(4, 3245462804245101072L);
                entityBuilder.property("id", PropertyType.Long).id(1, 8502941236536433485L)
                        .flags(PropertyFlags.ID);
                entityBuilder.property("keyword", PropertyType.String).id(2, 4427352716646391125L);
                entityBuilder.property("modified_time", PropertyType.Long).id(3, 3476524511886871060L);
                entityBuilder.property("profile_id", PropertyType.String).id(4, 3245462804245101072L)
                        .flags(PropertyFlags.INDEX_HASH).indexId(5, 1767436948340647944L);
                entityBuilder.entityDone();

                // The generated RecentsData_ and SearchRecentsData_ entity infos registered next
                // must describe the same entities as the model built above.
                BoxStoreBuilder storeBuilder = new BoxStoreBuilder(modelBuilder.build());
                storeBuilder.entity(RecentsData_.__INSTANCE);
                storeBuilder.entity(SearchRecentsData_.__INSTANCE);
                // The name sets the database directory inside the Android context's storage, so
                // the same data is reopened on later launches.
                storeBuilder.name("personalization");
                storeBuilder.androidContext(context);
                // Kept in the field so that a later call skips rebuilding the model and reopening
                // the store.
                boxStore = LocalPersonalizationStore.open(storeBuilder);
            }

            BoxStore store = this.boxStore;
            Object lock = RecentsRepositoryImpl.LOCK;
            AuthController authController = AppManager.appDependencies.getAuthController();
            String lineup = LineupUtils.getLineup();
            RecentsRepositoryImpl repository = new RecentsRepositoryImpl();
            // The profile id is fixed in the repository at this point; a later change of active
            // profile does not reach it through this proxy.
            repository.userId = profile;
            repository.auth = authController;
            repository.api = prefsAPI;
            // Core and maximum are both 2, with an unbounded queue, so at most two personalization
            // tasks run at once and the rest wait; prestartAllCoreThreads creates both threads now
            // rather than on the first task.
            ThreadPoolExecutor executor = new ThreadPoolExecutor(2, 2, 0L, TimeUnit.SECONDS,
                    new LinkedBlockingQueue<Runnable>(), new PersonalizationThreadFactory());
            executor.prestartAllCoreThreads();
            repository.executor = executor;
            Scheduler scheduler = io.reactivex.rxjava3.schedulers.Schedulers.single();
            // The RxJava scheduler wraps the same executor, so work scheduled through it shares
            // those two threads.
            repository.scheduler = new ExecutorScheduler(executor, false, false);
            repository.store = new LocalPersonalizationStore(store);
            repository.lineup = lineup;
            // The delegate is assigned last, after every repository field is set, so calls made
            // through the proxy on this thread only reach a fully configured repository.
            delegate = repository;
        }
        // True whether the authenticated repository was installed by this call or by an earlier
        // one.
        return model != delegate;
    }
}
