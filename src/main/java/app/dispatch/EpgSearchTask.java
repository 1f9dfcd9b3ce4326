/*
 * Runs at subscription time as the Supplier behind Single.defer in loadEpisodesWithFallback. It
 * builds the series' episode query for program items from the rounded current time onward and
 * fetches every page. It keeps only items that are not hidden and that pass the EPG visibility
 * check.
 */
package app.dispatch;

import app.tasks.MultiTypeTask;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.epg.EpgDmaManager;
import com.symerex.client.connect.core.ondemand.SearchRequest;
import com.symerex.client.util.TimeUtils;

import java.util.ArrayList;
import java.util.Iterator;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.functions.Supplier;

public final class EpgSearchTask implements Supplier {
    public final SeasonDataSource source;
    public final String season;
    public final String regionId;

    public EpgSearchTask(SeasonDataSource source, String season, String regionId) {
        this.source = source;
        this.season = season;
        this.regionId = regionId;
    }

    @Override
    public Object get() {
        // createEpisodeQuery puts the data source in primary and the SearchRequest in secondary,
        // and this cast relies on that.
        MultiTypeTask createQuery = this.source.createEpisodeQuery(this.season, this.regionId);
        SearchRequest request = (SearchRequest) createQuery.secondary;
        request.addParam("start_time", String.valueOf(TimeUtils.currentTimeRounded(5)), false);
        request.appendParam("ref_types", SearchRequest.RefType.PROGRAM.getValue());
        ArrayList allPages = this.source.fetchAllPages(createQuery);
        ArrayList arrayList = new ArrayList();
        EpgDmaManager epgDmaManager = AppManager.INSTANCE.getEpgDmaManager();
        Iterator it = allPages.iterator();
        while (it.hasNext()) {
            ContentData contentData = (ContentData) it.next();
            // fetchAllPages already applied isVisible with the same cache; this step also drops
            // hidden items.
            if (!contentData.isHidden() && epgDmaManager.isVisible(contentData, this.source.visibilityCache)) {
                arrayList.add(contentData);
            }
        }
        return Single.just(arrayList);
    }
}
