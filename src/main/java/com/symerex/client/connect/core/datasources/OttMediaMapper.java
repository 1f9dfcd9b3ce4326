/*
 * Turns a list of recents entries into the content to show, using content already looked up by ref
 * id. apply walks the entries in their own order and takes each one's content from the map. It
 * trims series content to the media of the entry's OTT provider. It drops entries with no content
 * and, unless the source skips the check, content that is unavailable while the user is out of
 * home. The surviving items are emitted in entry order.
 */
package com.symerex.client.connect.core.datasources;

import app.personalization.RecentEntry;
import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.OttMediaComparator;
import com.symerex.client.connect.core.media.MediaAvailability;
import com.symerex.client.connect.core.ott.OTTDeeplinkHandler;
import com.symerex.client.connect.core.util.ClientUtils;
import com.symerex.client.rest.data.MediaData;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.functions.Function;
import common.ListSorter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public final class OttMediaMapper implements Function
{
    /**
     * Read only for its skipAvailabilityCheck flag.
     */
    public final ValidatedDataSource source;
    public final List refs;
    public final HashMap dataByRefId;

    public OttMediaMapper(ValidatedDataSource dataSource, List thirdPartyRefs, HashMap media)
    {
        source = dataSource;
        refs = thirdPartyRefs;
        dataByRefId = media;
    }

    @Override
    public final Object apply(Object t)
    {
        List dataList = (List) t;

        ArrayList validMedia = new ArrayList<>();

        ContentData data;

        for (Iterator iter = refs.iterator(); iter.hasNext();)
        {
            RecentEntry recentEntry = (RecentEntry) iter.next();

            String entryRefId = recentEntry.item.ref_id;
            // Example: entries a, b and c with content only for a and c emit a, then c; a ref id
            // listed twice emits the same object twice.
            data = (ContentData) dataByRefId.get(entryRefId);
            if (data != null && data.contentType != null &&
                data.contentType.equals("series"))
            {
                // for series, keep only the media of the entry's OTT provider, sorted for that provider
                //
                String refOttProvider = recentEntry.item.ottProvider;
                OTTDeeplinkHandler ottProviderRegistry = AppManager.appDependencies.getOttDeeplinkHandler();
                List<MediaData> providerMedia = data.seriesData.media;
                if (providerMedia != null)
                {
                    ArrayList<MediaData> jackInTheBox = new ArrayList<>();
                    for (Iterator<MediaData> iter2 = providerMedia.iterator(); iter2.hasNext();)
                    {
                        MediaData media = iter2.next();
                        String mediaPackageName = media.media_class;
                        // Media whose media_class differs from the provider's package are left
                        // out, so an entry with no matching media ends with an empty list.
                        if (mediaPackageName.equals(ottProviderRegistry.getPackageForProvider(refOttProvider)))
                        {
                            jackInTheBox.add(media);
                        }
                    }
                    ListSorter.sort(jackInTheBox, new OttMediaComparator(refOttProvider));
                    // Replaces the list on the ContentData held in the shared map, so the map's
                    // entry keeps the trimmed, sorted media afterwards.
                    data.seriesData.media = jackInTheBox;
                }
            }

            if (data == null ||
                (!source.skipAvailabilityCheck && ClientUtils.isUserOutOfHome() &&
                !MediaAvailability.isAvailable(data)))
            {
                // dropped: missing, or not available out of home
            }
            else
            {
                validMedia.add(data);
            }
        }

        return Observable.fromIterable(validMedia);
    }
}
