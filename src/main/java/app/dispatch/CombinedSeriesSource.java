/*
 * Merges a series' season data with its recordings. Each call fans out to a SeasonDataSource and a
 * SeasonCache built for the same series id. Loading starts both loads together. Episode lookups
 * zip the two schedules through a CallbackDispatcher3 bound to this instance. The season list is
 * held here and handed out by getFirstSeason and getSeasonSummaries.
 */
package app.dispatch;

import com.symerex.client.connect.core.recording.RecordingManager;
import com.symerex.client.connect.core.recording.RecordingUtils;

import content.ContentItemBase;
import app.seasons.SeasonSummary;

import io.reactivex.rxjava3.internal.functions.Functions;
import io.reactivex.rxjava3.internal.operators.single.SingleResumeNext;

import java.util.ArrayList;
import java.util.List;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Single;

public final class CombinedSeriesSource implements ContentItemBase, SeasonSource {
    public final SeasonDataSource seasonSource;
    public final SeasonCache recordingSource;
    public final ArrayList<SeasonSummary> seasons = new ArrayList<>();

    public CombinedSeriesSource(String seriesId, String regionId, boolean filterWatched) {
        this.seasonSource = new SeasonDataSource(seriesId, regionId, filterWatched);
        this.recordingSource = new SeasonCache(seriesId, RecordingManager.INSTANCE, RecordingUtils.INSTANCE);
    }

    @Override
    public Completable loadDetails() {
        // Both loads start together. The action runs once after both complete, and an error from
        // either fails the result without running it.
        return Completable.mergeArray(this.seasonSource.loadDetails(), this.recordingSource.loadDetails()).doOnComplete(new CombinedLoadAction(this, 0));
    }

    @Override
    public Single<EpisodeSchedule> getAllEpisodes() {
        // There is no error fallback here: if either side fails, the whole zip fails.
        return Single.zip(this.seasonSource.getAllEpisodes(), this.recordingSource.getAllEpisodes(), new CallbackDispatcher3(this, 0));
    }

    @Override
    public String getFirstSeason() {
        ArrayList<SeasonSummary> arrayList = this.seasons;
        // Returns an empty string, not null, when no season is held.
        return arrayList.isEmpty() ? "" : arrayList.get(0).seasonNumber;
    }

    @Override
    public Single<EpisodeSchedule> getEpisodes(String season) {
        SeasonDataSource seasonSource = this.seasonSource;
        Single seasonEpisodes = seasonSource.loadEpisodesWithFallback(season, seasonSource.regionId);
        Single emptySeason = Single.just(new EpisodeSchedule(new ArrayList()));
        // Each side falls back to an empty schedule on error, so one failing source still yields
        // the other's episodes.
        Single ignoreElements = seasonEpisodes.onErrorResumeNext(Functions.justFunction(emptySeason));
        Single<EpisodeSchedule> recordedEpisodes = this.recordingSource.getEpisodes(season);
        Single<EpisodeSchedule> onresumesinglenextwrapper = Single.just(new EpisodeSchedule(new ArrayList()));
        Single recordedOrEmpty = recordedEpisodes.onErrorResumeNext(Functions.justFunction(onresumesinglenextwrapper));
        return Single.zip(ignoreElements, recordedOrEmpty, new CallbackDispatcher3(this, 0));
    }

    @Override
    public List<SeasonSummary> getSeasonSummaries() {
        return this.seasons;
    }
}
