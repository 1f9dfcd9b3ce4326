package aggregator

import android.content.Context
import io.reactivex.rxjava3.core.Observable
import sections.SectionsSource

/**
 * A service's featured page (app.velvolix.MultiCallback kind 24): the sections of the screen
 * [screenConfig], narrowed to the service by its offer ids ("offer_ids") and reference id
 * ("service_ref_id"), empty values left out; and a main tab's own screen [screenName] (the phone's
 * Movies and Shows tabs, with no offer or service), whose sections are requested under that name.
 */
class AggregatorSectionsSource(
    private val aggregatorModel: AggregatorModel,
    private val context: Context?,
    private val offerIds: String,
    private val serviceRefId: String,
    private val screenConfig: String,
    private val screenName: String = "Featured"
) : SectionsSource {

    override fun loadSections(vararg sections: String): Observable<*> {
        val params = LinkedHashMap<String, String>()
        if (offerIds.isNotEmpty()) params["offer_ids"] = offerIds
        if (serviceRefId.isNotEmpty()) params["service_ref_id"] = serviceRefId
        return aggregatorModel.loadScreen(screenName, screenConfig, params, *sections)
    }
}
