/*
 * Caches a series' episodes grouped by season number and serves them as reactive EpisodeSchedule
 * results. When loaded is set, queries read episodesBySeason directly. Otherwise getEpisodes
 * defers to a TaggedSupplier stream filtered by season, and getAllEpisodes waits for loadDetails
 * before reading. Each cached read copies and sorts the stored list, so callers never receive the
 * map's own lists.
 */
package app.dispatch;

import content.ContentItemBase;
import app.seasons.SeasonSummary;
import sort.ItemComparator;

import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.recording.RecordingManager;
import com.symerex.client.connect.core.recording.RecordingUtils;
import com.symerex.client.util.StringUtils;

import io.reactivex.rxjava3.internal.operators.single.SingleDelayWithCompletable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Single;

public final class SeasonCache implements ContentItemBase, SeasonSource {
    public final String seriesId;
    public final RecordingManager recordingManager;
    public final RecordingUtils recordingUtils;
    /**
     * Maps each season number to its episodes; its keys drive getSeasonSummaries, getFirstSeason
     * and toString.
     */
    public HashMap<String, List<ContentData>> episodesBySeason;
    public ArrayList loadedEpisodes;
    public boolean loaded;

    public SeasonCache(String seriesId, RecordingManager recordingManager, RecordingUtils recordingUtils) {
        this.loaded = false;
        this.seriesId = seriesId;
        this.recordingManager = recordingManager;
        this.recordingUtils = recordingUtils;
        this.episodesBySeason = new HashMap<>();
        this.loadedEpisodes = new ArrayList<>();
    }

    @Override
    public final Completable loadDetails() {
        // Deferred, so the TaskDispatcher work starts on each subscription rather than when this
        // method is called.
        TaskDispatcher task = new TaskDispatcher(this, 1);
        return Completable.defer(task);
    }

    @Override
    public final Single<EpisodeSchedule> getEpisodes(String seasonNumber) {
        if (this.loaded) {
            ArrayList episodes = this.getEpisodesForSeason(seasonNumber);
            return Single.just(episodes).map(new ResponseMapper(0));
        } else {
            TaggedSupplier supplier = new TaggedSupplier(this, 0);
            // Keeps only items whose program season equals seasonNumber, ignoring case, and then
            // gathers them into one list.
            return Observable.defer(supplier).filter(new SeasonMatchFilter(seasonNumber, 0)).toList()
                    .map(new ResponseMapper(0));
        }
    }

    @Override
    public final String getFirstSeason() {
        List<SeasonSummary> seasons = this.getSeasonSummaries();
        ItemComparator comparator = new ItemComparator(0);
        // Sorts the fresh list from getSeasonSummaries, so the map is not reordered. When no
        // season holds episodes, the result is "".
        Collections.sort(seasons, comparator);
        String first;
        if (StringUtils.isNotEmpty(seasons)) {
            SeasonSummary info = seasons.get(0);
            first = info.season;
        } else {
            first = "";
        }

        return first;
    }

    @Override
    public final Single<EpisodeSchedule> getAllEpisodes() {
        ResultCallable callable = new ResultCallable(this, 0);
        // fromCallable defers the read until subscription, which lets it run after loadDetails
        // completes; a failure in loadDetails reaches the subscriber instead of the read.
        Single single = Single.fromCallable(callable);
        // Wait for the season data to load before reading it
        if (!this.loaded) {
            Completable completable = this.loadDetails();
            single = new SingleDelayWithCompletable<>(single, completable);
        }

        return single.map(new ResponseMapper(0));
    }

    @Override
    public final List<SeasonSummary> getSeasonSummaries() {
        // HashMap keys have no defined order, so summaries come back unordered, and seasons whose
        // lists are empty are left out.
        Set<String> seasons = this.episodesBySeason.keySet();
        ArrayList<SeasonSummary> summaries = new ArrayList<>();
        for (String season : seasons) {
            ArrayList episodes = this.getEpisodesForSeason(season);
            if (StringUtils.isNotEmpty(episodes)) {
                SeasonSummary info = new SeasonSummary(season, episodes.size(), true);
                summaries.add(info);
            }
        }

        return summaries;
    }

    public final ArrayList getEpisodesForSeason(String seasonNumber) {
        ArrayList episodes = new ArrayList<>();
        // A season whose list hasItems rejects yields a new empty list. Otherwise the result is a
        // copy sorted with SortComparator(1), which leaves the stored list's order untouched.
        if (StringUtils.hasItems((List)this.episodesBySeason.get(seasonNumber))) {
            episodes.addAll((Collection)this.episodesBySeason.get(seasonNumber));
            SortComparator comparator = new SortComparator(1);
            Collections.sort(episodes, comparator);
        }

        return episodes;
    }

    @Override
    public final String toString() {
        StringBuilder result = new StringBuilder();
        result.append("Seasons: ");
        StringBuilder seasons = new StringBuilder();

        // Season numbers are appended with no separator, so seasons 1 and 2 give "Seasons:
        // S:1S:2", in HashMap order.
        for (String season : (Set<String>) this.episodesBySeason.keySet()) {
            seasons.append("S:");
            seasons.append(season);
        }

        result.append(seasons.toString());
        return result.toString();
    }
}
