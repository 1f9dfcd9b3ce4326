/*
 * Supplies, at subscription time, every episode page of the series starting from a week before the
 * rounded current time. It covers both VOD and program items, with user preferences applied to the
 * request.
 */
package app.dispatch;

import app.tasks.MultiTypeTask;

import com.symerex.client.connect.core.ondemand.SearchRequest;
import com.symerex.client.connect.core.util.PreferenceUtils;
import com.symerex.client.util.TimeUtils;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.functions.Supplier;

public final class RecentSearchTask implements Supplier {
    public final SeasonDataSource source;
    public final String season;
    public final String regionId;

    public RecentSearchTask(SeasonDataSource source, String season, String regionId) {
        this.source = source;
        this.season = season;
        this.regionId = regionId;
    }

    @Override
    public Object get() {
        MultiTypeTask createQuery = this.source.createEpisodeQuery(this.season, this.regionId);
        SearchRequest request = (SearchRequest) createQuery.secondary;
        // 604800 seconds is seven days, the same span as WEEK_IN_SECONDS in SeasonDataSource.
        request.addParam("start_time", String.valueOf(TimeUtils.currentTimeRounded(5) - 604800), false);
        request.appendParam("ref_types", SearchRequest.RefType.VOD.getValue());
        request.appendParam("ref_types", SearchRequest.RefType.PROGRAM.getValue());
        PreferenceUtils.applyPreferences(request);
        // fetchAllPages blocks until all pages are loaded, which is why loadEpisodesWithFallback
        // subscribes this task on the io scheduler.
        return Single.just(this.source.fetchAllPages(createQuery));
    }
}
