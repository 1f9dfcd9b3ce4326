package app.dispatch;

import app.seasons.SeasonSummary;

import io.reactivex.rxjava3.functions.Action;

/**
 * Runs when both loads of a CombinedSeriesSource have finished (kind 0, the only kind): the
 * source's season list becomes the search source's seasons followed by the seasons that only the
 * recordings have.
 */
public final class CombinedLoadAction implements Action {
    public final CombinedSeriesSource source;
    public final int kind;

    public CombinedLoadAction(CombinedSeriesSource source, int kind) {
        this.source = source;
        this.kind = kind;
    }

    @Override
    public void run() {
        source.seasons.clear();
        source.seasons.addAll(source.seasonSource.getSeasonSummaries());
        for (SeasonSummary recorded : source.recordingSource.getSeasonSummaries()) {
            boolean known = false;
            for (SeasonSummary season : source.seasons) {
                if (season.seasonNumber.equals(recorded.seasonNumber)) {
                    known = true;
                    break;
                }
            }
            if (!known) {
                source.seasons.add(recorded);
            }
        }
    }
}
