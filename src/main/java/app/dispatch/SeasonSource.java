/*
 * Contract for reading a series' episodes by season: per-season and full episode schedules as
 * Singles, plus season summaries and the first season number.
 */
package app.dispatch;

import content.ContentItemBase;
import app.seasons.SeasonSummary;

import java.util.List;
import io.reactivex.rxjava3.core.Single;

public interface SeasonSource extends ContentItemBase {
    Single<EpisodeSchedule> getEpisodes(String number);

    List<SeasonSummary> getSeasonSummaries();

    String getFirstSeason();

    Single<EpisodeSchedule> getAllEpisodes();
}
