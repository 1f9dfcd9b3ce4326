package content

import aggregator.AggregatorModel
import android.content.Context
import io.reactivex.rxjava3.core.Observable
import sections.SectionsSource

/**
 * The on-demand tab's section source (OnDemandProvider's first constructor): the named sections
 * of the screen, loaded through the aggregator model.
 */
class SectionLoader(
    private val context: Context?,
    private val aggregatorModel: AggregatorModel
) : SectionsSource {

    override fun loadSections(vararg sections: String): Observable<*> =
        aggregatorModel.loadSections(context, "", LinkedHashMap(), *sections)
}
