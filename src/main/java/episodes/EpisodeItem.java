package episodes;

import epgdata.EpgData;

/**
 * One episode of a series as the episode lists sort it: its guide airing (epgData, null when the
 * episode does not air in the guide) and its episode details, which give the position the
 * episode is shown at.
 */
public class EpisodeItem {

    public EpgData epgData;
    public Episode episode;

    /** The episode as the series metadata describes it. */
    public static class Episode {
        public Details details;
    }

    /** The details of an episode; display_position orders the episodes of a list. */
    public static class Details {
        public long display_position;
    }
}
