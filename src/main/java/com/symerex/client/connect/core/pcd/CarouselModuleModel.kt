package com.symerex.client.connect.core.pcd

import app.playback.ActionRunner
import app.playback.MultiCallback
import com.symerex.client.connect.core.datasources.ContentDataMapper
import com.symerex.client.connect.core.datasources.SearchResultMapper
import com.symerex.client.connect.core.util.clientconfig.ClientConfig
import com.symerex.client.rest.GuideAPI
import com.symerex.client.rest.data.Carousel
import com.symerex.client.rest.data.Screen
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableOnSubscribe
import localization.ClientDictionary
import schedulers.AppSchedulers

/**
 * The model of one PCD screen: its config (read from "pcd_screen_configuration" under the
 * screen's config name), its filter rows (through [PCDFilterLoader]) and its carousels (paged by
 * [PcdScreenPaginator]). [screenName] is the menu the screen was opened from, [contentType] its
 * content type ("network" for a network's page) and [screenConfigName] the key of its config.
 */
class CarouselModuleModel(
    val screenName: String,
    val contentType: String,
    val screenConfigName: String,
    val clientConfig: ClientConfig,
    val stringProvider: ClientDictionary,
    guideAPI: GuideAPI
) {
    private val filterLoader = PCDFilterLoader(clientConfig, stringProvider, guideAPI, screenName)

    /** The screen's config, read once; null when the config has no entry for this screen. */
    private val screenConfig: PCDScreenConfig? by lazy { filterLoader.getScreenConfig(screenConfigName) }

    /** Whether several values of one filter may be selected together, from the screen's config. */
    val multiSelect: Lazy<Boolean> = lazy { screenConfig?.multiFilterSelectEnabled ?: false }

    /** The request params of the last load, kept to describe the applied filters. */
    private var lastParams: Map<String, String> = emptyMap()

    fun template(): PCDScreenConfig? = screenConfig

    /**
     * Identifies the screen's config, so filters saved under another config are not restored: the
     * hash of the config, "" when there is none.
     */
    fun templateId(): String = screenConfig?.hashCode()?.toString() ?: ""

    /** The config's mandatory filters, merged in order into one map of request params. */
    fun mandatoryFilters(): LinkedHashMap<String, String> {
        val filters = LinkedHashMap<String, String>()
        screenConfig?.mandatoryFilters?.forEach { filters.putAll(it) }
        return filters
    }

    /** The applied filters, as "key:value" pairs joined by "|" ("" when none). */
    fun filtersDescription(): String =
        lastParams.entries.joinToString("|") { (key, value) -> "$key:$value" }

    /**
     * Emits the screen's filter sections first, then one section per carousel of every page. The
     * mandatory filters and the selected ones are sent with each page request.
     */
    fun loadModules(
        params: LinkedHashMap<String, String>,
        filterSelectionsByRow: Map<String, List<PCDFilterData>>
    ): Observable<PcdSection> {
        lastParams = LinkedHashMap(params)
        val filters = Observable.create(MultiCallback(filterLoader, screenConfigName, filterSelectionsByRow, 0) as ObservableOnSubscribe<Any>)
            .map { it as PcdSection }
        // The request reads lineup, network, genres and is_multi_select from the mandatory
        // filters and the selection together; the selection alone goes as the query filters.
        val requestParams = mandatoryFilters().apply { putAll(params) }
        val carousels = Observable.create(PcdScreenPaginator(PcdScreenLoader(requestParams), screenName, false, params))
            .concatMapIterable { screen: Screen -> screen.carousels ?: emptyList<Carousel>() }
            .concatMap { carousel -> SearchResultMapper(this, 2).apply(carousel) as Observable<PcdSection> }
        return filters.concatWith(carousels)
            .doOnComplete(ActionRunner(3))
            .subscribeOn(AppSchedulers.ioScheduler)
    }

    companion object {
        /**
         * The content section of one carousel: its name as title, its path as url and its content
         * as items, each the ContentData it carries (the TV's rows read them so). The template and
         * layout are read from the carousel's metadata when given.
         */
        @JvmStatic
        fun toModuleItem(model: CarouselModuleModel, carousel: Carousel): PcdSection? {
            val name = carousel.name
            val path = carousel.path
            return PcdSection(
                type = PCDConstants.PCDContentType.CONTENT,
                id = name + path,
                templateName = carousel.metadata["template"] as String? ?: "",
                title = name,
                url = path,
                layout = carousel.metadata["layout"] as String?,
                items = carousel.contentList.mapNotNull { ContentDataMapper.fromContent(it, true) },
                cacheMaxAge = carousel.cacheMaxAge?.toIntOrNull() ?: -1
            )
        }
    }
}
