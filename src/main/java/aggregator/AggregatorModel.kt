package aggregator

import android.content.Context
import com.symerex.client.connect.core.pcd.CarouselModuleModel
import com.symerex.client.connect.core.pcd.PcdSection
import com.symerex.client.connect.core.util.clientconfig.ClientConfig
import com.symerex.client.rest.GuideAPI
import io.reactivex.rxjava3.core.Observable
import localization.ClientDictionary

/**
 * The featured screens' model (the on-demand tab's and a service's featured page): the sections
 * of a PCD screen, read through the PCD aggregator ([CarouselModuleModel]) under the screen's
 * config name.
 */
class AggregatorModel(
    private val clientConfig: ClientConfig,
    private val dictionary: ClientDictionary,
    private val guideAPI: GuideAPI
) {

    /**
     * The sections of the screen configured as [screenConfig] ("featured" when empty), with
     * [params] sent as the request's filters. Only the sections whose id or title is among
     * [sections] are emitted; all of them when none are named.
     */
    fun loadSections(
        context: Context?,
        screenConfig: String,
        params: LinkedHashMap<String, String>,
        vararg sections: String
    ): Observable<PcdSection> = loadScreen("Featured", screenConfig, params, *sections)

    /**
     * The sections of the PCD screen [screenName] (the home tab's "Featured", or a main tab's own
     * screen: "Movies", "Shows") configured as [screenConfig] ("featured" when empty), as
     * [loadSections] gives them.
     */
    fun loadScreen(
        screenName: String,
        screenConfig: String,
        params: LinkedHashMap<String, String>,
        vararg sections: String
    ): Observable<PcdSection> {
        val configName = screenConfig.ifEmpty { "featured" }
        val model = CarouselModuleModel(screenName, "featured", configName, clientConfig, dictionary, guideAPI)
        val names = sections.toSet()
        return model.loadModules(params, emptyMap())
            .filter { names.isEmpty() || it.id in names || it.title in names }
    }
}
