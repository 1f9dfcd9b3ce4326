package app.seasons;

import entries.NumberedEntry;

/**
 * One season of a series as the season list shows it: its name (also read as seasonNumber and
 * title), how many episodes it has, and whether it is the selected season.
 */
public class SeasonSummary implements NumberedEntry {

    public final String season;
    public final String seasonNumber;
    public final String title;
    public final int episodeCount;
    public boolean selected;
    /** False for the placeholder entry a season list shows when the series has no seasons. */
    public boolean valid = true;

    public SeasonSummary(String season, int episodeCount, boolean selected) {
        this.season = season;
        this.seasonNumber = season;
        this.title = season;
        this.episodeCount = episodeCount;
        this.selected = selected;
    }

    /** The season's number, by which season lists are ordered. */
    @Override
    public String getNumber() {
        return season;
    }

    /** A season entry without a known episode count. */
    public SeasonSummary(String title, boolean selected) {
        this(title, 0, selected);
    }
}
