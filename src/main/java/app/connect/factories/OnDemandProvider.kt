/*
 * Each constructor fills the same four untyped fields with different objects, and each method
 * casts those fields back to the types its matching constructor stored. Instances from the first
 * constructor serve the tab source: getTitle reads the profile, config and dictionary, and
 * loadSections uses the SectionLoader built there. Instances from the second serve get(), which
 * resolves its three providers on each call. A method called on an instance from a different
 * constructor throws ClassCastException.
 */
package app.connect.factories

import aggregator.AggregatorModel
import android.content.Context
import com.symerex.client.auth.AuthController
import com.symerex.client.connect.core.R
import com.symerex.client.connect.core.login.ProfileManager
import com.symerex.client.connect.core.ondemand.OnDemandSearchService
import com.symerex.client.connect.core.util.clientconfig.ClientConfig
import com.symerex.client.rest.GuideAPI
import content.SectionLoader
import deps.Dependency
import javax.inject.Provider
import app.connect.factories.AppModule
import kotlinx.coroutines.CoroutineScope
import localization.ClientDictionary
import tabs.TabSource

/**
 * Serves either as the on-demand tab source or as the provider of the on-demand search service.
 * The fields hold different dependencies depending on the constructor used.
 */
class OnDemandProvider :
    Provider<OnDemandSearchService>, TabSource {

    /**
     * Typed Any? because the contents depend on the constructor: clientConfig, for example, holds
     * a ClientConfig, a GuideAPI provider or a Dependency.
     */
    @JvmField
    val profileManager: Any?

    @JvmField
    val clientConfig: Any?

    @JvmField
    val dictionary: Any?

    @JvmField
    val sectionLoader: Any?

    constructor(
        context: Context?,
        aggregatorModel: AggregatorModel,
        profileManager: ProfileManager,
        clientConfig: ClientConfig,
        dictionary: ClientDictionary
    ) {
        this.profileManager = profileManager
        this.clientConfig = clientConfig
        this.dictionary = dictionary
        // Only this constructor builds a SectionLoader, which is the one loadSections relies on.
        sectionLoader = SectionLoader(context, aggregatorModel)
    }

    constructor(
        module: AppModule?,
        guideApiProvider: Provider<*>?,
        secureGuideApiProvider: Provider<*>?,
        authControllerProvider: Provider<*>?
    ) {
        // get() never reads profileManager, and the three providers are not resolved until get()
        // runs.
        profileManager = module
        clientConfig = guideApiProvider
        dictionary = secureGuideApiProvider
        sectionLoader = authControllerProvider
    }

    constructor(scope: CoroutineScope?, primary: Dependency?, secondary: Dependency?) {
        profileManager = scope
        clientConfig = primary
        dictionary = secondary
        // sectionLoader is null here, so loadSections cannot work on such an instance.
        sectionLoader = null
    }

    override fun getTabId(): String = "Home"

    /**
     * The title_ondemand string is used only when lite UX mode is on and main_nav contains
     * "tv_lite"; with lite mode on and a main_nav of "tv", the title is tabbar_ondemand.
     */
    override fun getTitle(): String {
        return if ((profileManager as ProfileManager).isLiteUXMode()
            && (clientConfig as ClientConfig).getString("main_nav").contains("tv_lite")
        ) {
            (dictionary as ClientDictionary).getString(R.string.title_ondemand)
        } else {
            (dictionary as ClientDictionary).getString(R.string.tabbar_ondemand)
        }
    }

    /**
     * The providers must yield a GuideAPI, a GuideAPI and an AuthController, in that order, and
     * each call builds a new service.
     */
    override fun get(): OnDemandSearchService {
        val guideApi = (clientConfig as Provider<*>).get() as GuideAPI
        val secureGuideApi = (dictionary as Provider<*>).get() as GuideAPI
        val authController = (sectionLoader as Provider<*>).get() as AuthController
        return OnDemandSearchService(guideApi, secureGuideApi, authController)
    }

    /**
     * Loads the given sections through the section loader.
     */
    override fun loadSections(vararg sections: String) = (sectionLoader as SectionLoader).loadSections(*sections)
}
