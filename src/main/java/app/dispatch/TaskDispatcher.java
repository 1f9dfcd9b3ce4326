/*
 * Runs one of four deferred tasks chosen by taskType, each casting taskInput to its own type and
 * returning a different reactive value. Kind 0 returns an Observable of the content's media list,
 * kind 1 a Completable that reloads a SeasonCache's recordings, and kind 2 a Completable for a
 * series details request. Every other kind returns a Single that syncs content purchases into the
 * local database and rebuilds the PurchaseSyncTask's lookup tables. The caller must pair taskType
 * with the matching input type, since a mismatch fails the cast, and any throwable is rethrown
 * unchanged through sneakyThrow.
 */
package app.dispatch;

import app.purchases.PurchaseEntry;
import app.purchases.PurchaseSyncTask;
import app.series.SeriesDetailsPresenter;
import app.series.SeriesRequest;
import app.series.SwitchSupplier;

import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.log.Logger2;
import com.symerex.client.connect.core.media.MediaAvailability;
import com.symerex.client.connect.core.recording.RecordingUtils;
import com.symerex.client.rest.data.PurchasedData;
import com.symerex.client.rest.data.PurchasedResponse;
import com.symerex.client.util.StringUtils;
import com.symerex.client.vending.constants.VendingConstants;
import com.symerex.client.vending.db.PurchaseDao;
import com.symerex.client.vending.error.VendingException;

import io.reactivex.rxjava3.internal.operators.single.SingleDelayWithCompletable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import org.slf4j.Logger;

import retrofit2.HttpException;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.functions.Supplier;

public final class TaskDispatcher implements Supplier {
    public final int taskType;
    /**
     * Cast per taskType: ContentListSource for 0, SeasonCache for 1, SeriesDetailsPresenter for 2,
     * and PurchaseSyncTask otherwise.
     */
    public final Object taskInput;

    public TaskDispatcher(Object o, int taskType) {
        super();
        this.taskType = taskType;
        this.taskInput = o;
    }

    @Override
    public Object get() {
        try {
            switch (this.taskType) {
                case 0:
                    ContentData content = ((ContentListSource) this.taskInput).content2;
                    return Observable.fromIterable(MediaAvailability.getMediaList(content, false));
                case 1:
                    SeasonCache seasonCache = (SeasonCache) this.taskInput;
                    Logger2.getInstance().debug("K", "Loading Recordings for Series...");
                    // Both collections are replaced before the lookup, so a reload starts empty
                    // even when no recordings are found.
                    seasonCache.loadedEpisodes = new ArrayList<>();
                    seasonCache.episodesBySeason = new HashMap<>();
                    String seriesId = seasonCache.seriesId;
                    List items = RecordingUtils.getSeriesRecordings(seriesId);
                    if (StringUtils.isEmptyList(items)) {
                        Logger2.getInstance().debug("K", "No Recordings for Series.");
                        // With no recordings, TaggedRunnable is not run.
                        return Completable.complete();
                    }
                    Logger2.getInstance().debug("K", "Recordings found: " + items.size());
                    DeferredTask deferredCompletable = new DeferredTask(0, seasonCache, items);
                    Completable map = Completable.defer((Supplier) deferredCompletable);
                    DeferredLoader deferredObserver = new DeferredLoader(0, seasonCache, items);
                    Completable flatMap = Completable.defer((Supplier) deferredObserver);
                    // The two deferred loads receive the same recordings list and run together.
                    // TaggedRunnable runs only after both complete.
                    Completable combine = Completable.mergeArray(map, flatMap);
                    TaggedRunnable onCompleteRunnable = new TaggedRunnable(seasonCache, 0);
                    return combine.doOnComplete(onCompleteRunnable);
                case 2:
                    SeriesRequest request = ((SeriesDetailsPresenter) this.taskInput).request;
                    DispatchSupplier dispatchCompletable = new DispatchSupplier(request, 1);
                    Completable map2 = Completable.defer((Supplier) dispatchCompletable);
                    SwitchSupplier dispatchObserver = new SwitchSupplier(request, 0);
                    Single map3 = Single.defer((Supplier) dispatchObserver);
                    // SingleDelayWithCompletable subscribes the DispatchSupplier Completable first
                    // and the SwitchSupplier Single only after it completes. An error in the first
                    // skips the second.
                    SingleDelayWithCompletable toCompletable = new SingleDelayWithCompletable<>(map3, map2);
                    return toCompletable.ignoreElement();
                default:
                    PurchaseSyncTask purchaseSyncTask = (PurchaseSyncTask) this.taskInput;
                    // Without a session token or customer id, no request is made and an empty list
                    // is returned; the database and lookup tables stay as they were.
                    if (purchaseSyncTask.session.getToken() == null || purchaseSyncTask.customerId == null) {
                        return Single.just(Collections.emptyList());
                    }
                    PurchaseDao database = purchaseSyncTask.database;
                    Logger log = PurchaseSyncTask.log;
                    try {
                        PurchasedResponse purchasedResponse = (PurchasedResponse) purchaseSyncTask.api.getPurchased(purchaseSyncTask.session.getToken(), purchaseSyncTask.customerId, "content", null, null, null).blockingSingle();
                        log.debug("got purchased offers");
                        if (purchasedResponse != null && purchasedResponse.purchase_infos != null) {
                            log.debug("remove existing CONTENT purchases from db");
                            // Stored content purchases are replaced only when the response carries
                            // purchase_infos. Otherwise the existing rows stay and are read below.
                            database.deleteContentPurchases();
                            database.insertAll(purchasedResponse.purchase_infos);
                        }
                    } catch (HttpException e) {
                        log.error("updateContentPurchases: get purchased response failed: " + e.getCause());
                        throw new VendingException(e.response());
                    } catch (RuntimeException e) {
                        // blockingSingle wraps checked exceptions in a RuntimeException, so an
                        // IOException cause is unwrapped and rethrown as itself.
                        if (e.getCause() instanceof IOException) {
                            log.error("updateContentPurchases: get purchased response failed: " + e.getCause());
                            throw (IOException) e.getCause();
                        }
                        throw e;
                    }
                    ArrayList purchases = purchaseSyncTask.database.getAll();
                    HashMap hashMap = new HashMap();
                    HashSet hashSet = new HashSet();
                    HashSet hashSet2 = new HashSet();
                    for (PurchasedData purchase : (ArrayList<PurchasedData>) purchases) {
                        PurchaseEntry entry = new PurchaseEntry();
                        entry.purchased = purchase;
                        String offerId = purchase.offer_id;
                        // If an offer_id repeats, the last row's entry is kept.
                        hashMap.put(offerId, entry);
                        hashSet.add(offerId);
                        String status = purchase.status;
                        boolean active = true;
                        // Only ACTIVE or CANCELED statuses, compared case-insensitively,
                        // contribute SKUs; any other status still gets an offer entry.
                        if (!status.equalsIgnoreCase(VendingConstants.PURCHASED_STATUS.ACTIVE.getValue()) && !status.equalsIgnoreCase(VendingConstants.PURCHASED_STATUS.CANCELED.getValue())) {
                            active = false;
                        }
                        List<String> list = purchase.sku_ids;
                        if (active && StringUtils.isNotEmptyList(list)) {
                            hashSet2.addAll(list);
                        }
                    }
                    // Both tables are swapped under the task's lock, so readers holding that lock
                    // see a matching pair.
                    synchronized (purchaseSyncTask.lock) {
                        purchaseSyncTask.purchasesByOffer = hashMap;
                        purchaseSyncTask.purchasedSkus = hashSet2;
                    }
                    // All stored purchases are returned, inactive ones included.
                    return Single.just(purchases);
            }
        } catch (Throwable thrown) {
            // The throwable is passed on unchanged rather than wrapped.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site, so the compiler accepts the throw.
        // The cast is unchecked and does nothing at run time.
        throw (T) thrown;
    }
}
