/*
 * Maps one stream value according to kind, with first and second holding the captured objects each
 * branch casts back to its own types. Kind 0 looks up networks in a NetworkRepository cache. Kind
 * 1 unwraps the first shared ref of a details response. Kind 2 turns a map entry of channel key
 * and row items into an ad row item. Any other kind maps an error to a Completable. Because apply
 * casts obj, first and second without checks, the constructor arguments and the stream value must
 * match the chosen kind, or a ClassCastException is thrown.
 */
package app.guide;

import androidx.leanback.widget.ArrayObjectAdapter;
import com.symerex.client.connect.core.epg.Channel;
import com.symerex.client.connect.core.util.IndexedRunnable;
import com.symerex.client.rest.data.NetworkData;
import com.symerex.client.rest.data.sharedref.SharedRef;
import com.symerex.client.rest.data.sharedref.SharedRefDetailsResponse;
import com.symerex.client.util.StringUtils;

import rows.AdRowBinder;
import rows.AdRowCallback;
import rows.AdRowHolder;
import rows.AdRowItem;

import app.media2.MediaUrlLoader;
import errors.ErrorConsumer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

import kotlin.Pair;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.schedulers.Schedulers;

public final class MapperFunction implements Function {
    /**
     * Picks the branch of apply; 0, 1 and 2 have their own cases and every other value reaches
     * default.
     */
    public final int kind;
    public final Object first;
    public final Object second;

    public MapperFunction(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final Object apply(Object obj) {
        switch (this.kind) {
            case 0:
                NetworkRepository repository = (NetworkRepository) this.first;
                // Ignores obj and answers from the repository cache, so the result is null when
                // that cache is empty.
                ArrayList<NetworkData> findNetworks = repository.findNetworks((ArrayList<String>) this.second);
                return findNetworks;
            default:
                // In this branch obj is the upstream error rather than a value.
                Throwable error = (Throwable) obj;
                Pair pair = (Pair) this.second;
                // Completes when a value for the pair is already available, otherwise passes the error on
                return ((MediaUrlLoader) this.first).getCached(pair) != null
                        ? Completable.complete()
                        : Completable.error(error);
            case 1:
                String refId = (String) this.first;
                String refType = (String) this.second;
                SharedRefDetailsResponse detailsList = (SharedRefDetailsResponse) obj;

                // Fails the stream when isNotEmpty rejects the list; refId and refType only feed
                // the message.
                if (!StringUtils.isNotEmpty(detailsList.shared_refs)) {
                    throw new IllegalStateException("Could not load content for refId = " + refId + "refType" + refType);
                }
                // Only the first shared ref is kept, and any others are dropped.
                return (SharedRef) detailsList.shared_refs.get(0);
            case 2:
                final AdRowHolder adRowHolder = (AdRowHolder) this.first;
                Map.Entry entry = (Map.Entry) obj;
                AdRowCallback adRowCallback = (AdRowCallback) this.second;

                ArrayObjectAdapter adRowAdapter = new ArrayObjectAdapter(adRowHolder.presenter);
                // The entry value is the list of items for this row and is inserted at index 0 of
                // a fresh adapter.
                adRowAdapter.addAll(0, (Collection) entry.getValue());
                // The entry key must be present in the holder's channels, otherwise the lookup
                // gives null and channel.id throws.
                Channel channel = (Channel) adRowHolder.channels.get(entry.getKey());

                final AdRowBinder itemBinderListener = new AdRowBinder(adRowHolder.context, channel.id, adRowAdapter, adRowCallback,
                        adRowHolder.startTime, adRowHolder.rowOptions);

                // An empty row starts loading its slots in the background
                if (adRowAdapter.size() == 0) {
                    Completable loadSlots = itemBinderListener.loadSlots().subscribeOn(Schedulers.io());
                    IndexedRunnable indexedRunnable = new IndexedRunnable(2);
                    // The load is fire-and-forget: the row item is returned at once and fills in
                    // later through the binder's adapter.
                    loadSlots.subscribe(indexedRunnable, new ErrorConsumer(10));
                }

                // channel.number is narrowed to int for the row item.
                return new AdRowItem(channel, (int) channel.number, itemBinderListener);
        }
    }
}
