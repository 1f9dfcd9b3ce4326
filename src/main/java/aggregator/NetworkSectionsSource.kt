package aggregator

import android.content.Context
import io.reactivex.rxjava3.core.Observable
import sections.SectionsSource

/**
 * A network's featured page: the sections of the screen [screenConfig], narrowed to the network
 * by its id ("network"); an empty id is left out.
 */
class NetworkSectionsSource(
    private val aggregatorModel: AggregatorModel,
    private val context: Context?,
    private val networkId: String,
    private val screenConfig: String
) : SectionsSource {

    override fun loadSections(vararg sections: String): Observable<*> {
        val params = LinkedHashMap<String, String>()
        if (networkId.isNotEmpty()) params["network"] = networkId
        return aggregatorModel.loadSections(context, screenConfig, params, *sections)
    }
}
