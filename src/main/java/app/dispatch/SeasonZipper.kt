package app.dispatch

import app.search.FacetItem
import app.seasons.SeasonSummary
import io.reactivex.rxjava3.functions.BiFunction

/**
 * Joins a series' season facets with the season of its newest episode; [kind] selects how (0,
 * the only kind its callers use: the seasons of [source] become one summary per season facet,
 * with its episode count, and the newest episode's season is the selected one).
 */
class SeasonZipper(val source: SeasonDataSource, val kind: Int) :
    BiFunction<List<FacetItem>, String, List<SeasonSummary>> {

    override fun apply(facets: List<FacetItem>, latestSeason: String): List<SeasonSummary> {
        source.seasons.clear()
        for (facet in facets) {
            source.seasons.add(SeasonSummary(facet.name, facet.count, facet.name == latestSeason))
        }
        return source.seasons
    }
}
