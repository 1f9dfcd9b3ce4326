/*
 * Serves network data either from an in-memory map keyed by lower-cased network id or through
 * deferred loads. loadNetworks and loadNetwork build Singles, and findNetworks reads the map under
 * the instance lock.
 */
package app.guide;

import app.dispatch.DeferredTask;
import app.dispatch.DetailsMapper;

import com.symerex.client.rest.GuideAPI;
import com.symerex.client.rest.data.NetworkData;
import com.symerex.client.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.functions.Supplier;

public final class NetworkRepository {
    public final GuideAPI guideApi;
    public final HashMap<String, NetworkData> networkCache = new HashMap<>();

    public NetworkRepository(GuideAPI guideApi) {
        this.guideApi = guideApi;
    }

    public final synchronized ArrayList<NetworkData> findNetworks(ArrayList<String> networkIdList) {

        // Null here means nothing is cached, which differs from an empty list meaning no id
        // matched.
        if (networkCache.isEmpty()) {
            return null;
        }
        ArrayList<NetworkData> networksList = new ArrayList<>();
        for (String networkId : networkIdList) {
            // Ids are lower-cased, so the map keys must be stored lower-cased too; ids with no
            // entry are skipped.
            NetworkData networkData = networkCache.get(networkId.toLowerCase());

            if (networkData != null) {
                networksList.add(networkData);
            }
        }
        return networksList;
    }

    public final Single<List<NetworkData>> loadNetworks(final List<String> networkIds) {
        if (StringUtils.isEmpty(networkIds)) {
            // An empty or missing id list yields an empty list without starting any deferred work.
            return Single.just(new ArrayList<>());
        }
        // Defer builds the work on each subscription, so nothing runs until the Single is
        // subscribed.
        return Single.defer((Supplier) new DeferredTask(1, this, networkIds));
    }

    /** The network of the id, fetched through the cache; fails (DetailsMapper gives null) when none matches. */
    @SuppressWarnings("unchecked")
    public final Single<NetworkData> fetchNetwork(String id) {
        return (Single<NetworkData>) loadNetwork(id);
    }

    public final Single loadNetwork(String id) {
        ArrayList<String> listId = new ArrayList<>();
        // A single id is wrapped in a one-element list so the batch path can be reused.
        listId.add(id);

        return loadNetworks(listId).map(new DetailsMapper(3));
    }
}
