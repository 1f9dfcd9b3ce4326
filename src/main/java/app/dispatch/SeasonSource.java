package app.dispatch;

import app.content.ContentItemBase;
import app.season.SeasonInfo;

import java.util.List;

/**
 * Season-grouped access to a series' episodes, results coming as EpisodeSchedule.
 */
public interface SeasonSource extends ContentItemBase {
    Z9.z_2<EpisodeSchedule> getEpisodes(String number);

    List<SeasonInfo> getSeasonSummaries();

    String getFirstSeason();

    Z9.z_2<EpisodeSchedule> getAllEpisodes();
}
