/*
 * Builds filter sections for a PCD screen from client config, the dictionary and a persons API.
 * Entity configs are parsed once, lazily, from "dynamic_filters". Each load method first checks
 * isFilterAvailable and isValidFilterEntity. It then builds a list of PCDFilterData, may prepend a
 * select-all entry, numbers the entries by position and marks the chosen ones through
 * updateSelection. loadWinterOlympicsFilter fills the three winterOlympics fields that
 * loadDictionaryFilter reads, so it has to run first for the extra genre entry to appear.
 * replaceTokens turns a source's query string into request parameters, filling in the selected
 * values.
 */
package com.symerex.client.connect.core.pcd

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.symerex.client.connect.core.PersonsRootMapper
import com.symerex.client.connect.core.datasources.SearchResultMapper
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.pcd.PCDScreenConfig.PCDFilter
import com.symerex.client.connect.core.util.ClientUtils
import com.symerex.client.connect.core.util.clientconfig.ClientConfig
import com.symerex.client.connect.core.util.removeNullOrEmpty
import com.symerex.client.rest.GuideAPI
import com.symerex.client.rest.data.ImageData
import com.symerex.client.util.isNotNullOrEmpty
import com.symerex.client.util.isNotNullOrNull
import com.symerex.client.util.isTrue
import app.content.util.LineupUtils
import localization.ClientDictionary
import io.reactivex.rxjava3.core.Single
import schedulers.AppSchedulers
class PCDFilterLoader(
    private val clientConfig: ClientConfig,
    private val dictionary: ClientDictionary,
    private val guideAPI: GuideAPI,
    private val screenName: String
) {
    /**
     * Assigned by loadWinterOlympicsFilter with an empty filter key. loadDictionaryFilter fills in
     * that key and inserts this same object, so the object is changed in place.
     */
    private var winterOlympicsFilter: PCDFilterData? = null
    /**
     * True only when the screen part of the olympics config equals this loader's screenName,
     * ignoring case. Reset to false when reading that config fails.
     */
    private var winterOlympicsGenreMatches: Boolean = false
    /**
     * Filter id taken from the part after the last colon of "display_on_pcd_screen_filter".
     * loadDictionaryFilter compares it with filter.filterId.
     */
    private var winterOlympicsGenre: String = ""
    /**
     * Each value under "dynamic_filters" is read as a JSON string and deserialized with Gson into
     * PCDFilterEntityConfig. The LinkedHashMap keeps the config's key order. Parsing happens on
     * the first access through dynamicFilterMap() or dynamicFilters.
     */
    private val dynamicFilters by lazy {
        val dynamicFilters =
            clientConfig.getJSONObject("dynamic_filters")
        val filtersMap = LinkedHashMap<String, PCDFilterEntityConfig>()
        val keysIterator = dynamicFilters.keys()
        while (keysIterator.hasNext()) {
            val key = keysIterator.next()
            val filterJsonString = dynamicFilters.optString(key)
            val filterValue =
                Gson().fromJson(filterJsonString, PCDFilterEntityConfig::class.java)
            filtersMap[key] = filterValue
        }
        filtersMap
    }

    /**
     * Does nothing unless ClientUtils.isWinterOlympicsActive. Otherwise it reads the olympics
     * genre config into the shared fields used later by loadDictionaryFilter.
     */
    fun loadWinterOlympicsFilter() {
        if (ClientUtils.isWinterOlympicsActive) {
            try {
                val olympicsGenreJSON =
                    clientConfig.getJSONObject("additional_winter_olympics_genre_filter")
                val displayOnPcdScreenFilter =
                    olympicsGenreJSON.getString("display_on_pcd_screen_filter")
                // For "home:olympics" the screen part is "home" and the genre is "olympics". A
                // value without a colon gives the whole string for both.
                val screenNameToDisplayGenre =
                    displayOnPcdScreenFilter.split(":").first()
                winterOlympicsGenre =
                    displayOnPcdScreenFilter.split(":").last()
                winterOlympicsGenreMatches = screenName.equals(
                    screenNameToDisplayGenre,
                    ignoreCase = true
                )
                val dictionaryKey = olympicsGenreJSON.getString("dictionary_key")
                val searchValue = olympicsGenreJSON.getString("search_value")
                val displayName = dictionary.getString(dictionaryKey)
                // Uses the search value and the dictionary label. The empty first argument is
                // replaced later by the entity's search param in loadDictionaryFilter.
                winterOlympicsFilter = PCDFilterData(
                    "",
                    searchValue, displayName = displayName
                )
            } catch (ex: Exception) {
                Logger2.getInstance()
                    .error(
                        "PCDFilterLoader",
                        "Error while fetching additional winter olympics genre filter config: ${ex.message}"
                    )
                // Any failure blocks the injection in loadDictionaryFilter, even if
                // winterOlympicsFilter was already set.
                winterOlympicsGenreMatches = false
            }
        }
    }

    /**
     * Method to validate the filter entity
     * @param filterEntity PCDFilterEntityConfig
     * @return true if filter is valid else false
     */
    private fun isValidFilterEntity(
        filterEntity: PCDFilterEntityConfig?
    ): Boolean {
        // An entity is usable only if it exists, has a non-empty id, name, template and search
        // param, and its template is listed in SUPPORTED_TEMPLATES.
        return filterEntity != null &&
                filterEntity.entityFilterId.isNotNullOrEmpty() &&
                filterEntity.entityName.isNotNullOrEmpty() &&
                filterEntity.template.isNotNullOrEmpty() &&
                PCDConstants.SUPPORTED_TEMPLATES.contains(filterEntity.template) &&
                filterEntity.pcdSearchParam.isNotNullOrEmpty()
    }

    /**
     * Builds the entry whose filterValue is "SELECT_ALL". updateSelection selects it by default
     * when the section has no matching selection.
     */
    private fun selectAllFilter(
        selectAllLabelKey: String,
        searchParam: String
    ): PCDFilterData {
        val selectAllLabel = dictionary.getString(selectAllLabelKey)
        return PCDFilterData(
            filterKey = searchParam,
            filterValue = "SELECT_ALL",
            displayName = selectAllLabel
        )
    }

    /**
     * Reading the lazy map here triggers its one-time parsing.
     */
    private fun dynamicFilterMap(): Map<String, PCDFilterEntityConfig?> {
        return dynamicFilters
    }

    /**
     * Method to get PCD screen config
     * @param screenName
     * @return PCDScreenConfig
     */
    fun getScreenConfig(screenName: String): PCDScreenConfig? {
        // Only the part after the last colon of the given name is looked up, so "guide:movies"
        // reads the "movies" entry. Only Gson syntax errors are caught and turned into a null
        // result.
        try {
            val pcdScreenConfig = clientConfig.getJSONObject("pcd_screen_configuration")
            val currentScreenName = screenName.split(":").last()
            return Gson().fromJson(pcdScreenConfig.optString(currentScreenName), PCDScreenConfig::class.java)
        } catch (e: JsonSyntaxException) {
            Logger2.getInstance().error(
                "PCDFilterLoader",
                "Exception while reading config for screenConfig ${screenName} ${e.message}"
            )
        }
        return null
    }

    /**
     * Method to check whether the filter's source is available and its entity is configured
     * @param filter PCDScreenConfig.PCDFilter
     * @return true if the filter can be loaded else false
     */
    fun isFilterAvailable(filter: PCDFilter): Boolean {
        val filterAvailable = when {
            filter.filterType == "staticFilter" -> {
                val sourceKey = ClientUtils.extractConfigKey(filter.source) ?: ""
                sourceKey.isNotNullOrEmpty() && clientConfig.hasKey(
                    sourceKey
                )
            }
            filter.filterType == "dynamicFilter" -> {
                // For "api:fetchPersons_v5:role=x" this takes "fetchPersons_v5", which must appear
                // in SUPPORTED_OPERATIONS.
                val endPoint = filter.source.replace("api:", "").split(":").get(0)
                PCDConstants.SUPPORTED_OPERATIONS.contains(endPoint)
            }
            filter.filterType == "2DStaticFilter" -> {
                // For "config:genres?genre=[filter.parent]" this takes "genres", which must be a
                // config key.
                val genreKey = filter.source.replace("config:", "").split(":").get(0).split("?").get(0)
                genreKey.isNotNullOrEmpty() && clientConfig.hasKey(genreKey)
            }
            else -> {
                false
            }
        }
        return isTrue(filterAvailable) && filter.filterId.isNotNullOrEmpty() && dynamicFilterMap().get(
            filter.filterEntity
        ) != null
    }

    /**
     * Method to load a filter whose entries are the child filters of the configured genres
     * matching the selected parent filter values
     * @param filter PCDScreenConfig.PCDFilter
     */
    fun load2DStaticFilter(filter: PCDScreenConfig.PCDFilter, values: Map<String, List<PCDFilterData>>): PcdSection? {
        if (!isFilterAvailable(filter)) return null
        val sourceFilterKey = filter.filterEntity
        if (!isValidFilterEntity(dynamicFilterMap().get(sourceFilterKey))) return null
        val sectionSource = ClientUtils.extractConfigKey(filter.source)
        val sectionConfig = dynamicFilterMap().get(sourceFilterKey)!!
        // Splits the config key at "?". For "genres?genre=[filter.parent]" the source is "genres"
        // and the query is "genre=[filter.parent]".
        val queryParams = sectionSource?.split("?")?.getOrNull(1) ?: ""
        val source = sectionSource?.split("?")?.get(0) ?: ""
        val params = replaceTokens(queryParams, values)
        if (source.isEmpty()) return null
        val pcdFilterId = filter.parentFilterKey
        var pcdFilterList = mutableListOf<PCDFilterData>()

        if (source.isNotNullOrEmpty() && clientConfig.hasKey(source)) {
            // The config entry is a list of genre maps, each with a "genre" value and an optional
            // "child_filter" list.
            var genreList = clientConfig.getObject(source) as ArrayList<Map<String, Any>>
            val parentGenreListToFetchChild = mutableListOf<Map<String, Any>>()
            try {
                // With no parameters left after token replacement, only the first genre whose
                // "genre" is an empty string is used as the parent.
                if (params.isEmpty()) {
                    val firstChannel = genreList.firstOrNull { filter -> filter.get("genre") == "" }
                    firstChannel?.let { parentGenreListToFetchChild.add(it) }
                } else {
                    // A genre is a parent when its value for a parameter key is one of that
                    // parameter's "|"-separated values. For example, genre=a|b picks the genres
                    // "a" and "b".
                    params.keys.forEach { paramKey ->
                        genreList.forEach {
                            if (it.get(paramKey) != null && params.get(paramKey)?.split("|")?.contains(it.get(paramKey)) == true) {
                                parentGenreListToFetchChild.add(it)
                            }
                        }
                    }

                }
                parentGenreListToFetchChild.forEach { parentGenre ->
                    val childList = parentGenre.get("child_filter") as? ArrayList<Map<String, Any>> ?: emptyList()
                    childList.forEach ret@{
                        val dictKey = it.get("dictionary_key") as String?
                        val searchValue = it.get("search_value") as String?
                        if (dictKey.isNotNullOrEmpty() && searchValue.isNotNullOrEmpty()) {
                            val key = sectionConfig.pcdSearchParam
                            val genre = parentGenre.get("genre") as String
                            val displayName = dictionary.getString(it.get("dictionary_key") as String)
                            val thumbnailId = it.get("thumbnail_id") as String?
                            pcdFilterList.add(
                                PCDFilterData(
                                    filterKey = key,
                                    filterValue = it.get("search_value") as String,
                                    parentFilterKey = pcdFilterId,
                                    parentFilterValue = genre,
                                    displayName = displayName,
                                    images = listOf(ImageData(thumbnailId.orEmpty(), "png", "logo"))
                                )
                            )
                        }
                    }
                }
            } catch (ex: Exception) {
                // Any exception while reading the genre data is logged. The children collected
                // before the failure are still returned.
                Logger2.getInstance().warn("PCDFilterLoader", "Failed to load load2DStaticFilterData " + ex.printStackTrace())
            }
        }
        // Select-all is added only when at least one real entry exists. It goes first, so the
        // numbering below gives it index 0.
        if (filter.showSelectAll && pcdFilterList.isNotEmpty()) pcdFilterList.add(
            0,
            selectAllFilter(filter.selectAllLabelKey, sectionConfig.pcdSearchParam)
        )
        pcdFilterList.forEachIndexed { index, pcdFilterData -> pcdFilterData.index = index }
        // Unlike loadPersonsFilter, a section is returned even when the list is empty.
        return PcdSection(
            type = PCDConstants.PCDContentType.FILTER,
            id = filter.filterId,
            templateName = sectionConfig.template,
            filters = pcdFilterList,
            removeOtherFilters = filter.removeOtherFilters
        ).also { updateSelection(it, values) }
    }

    /**
     * Method to load filter which are static
     * @param filter PCDScreenConfig.PCDFilter
     */
    fun loadDictionaryFilter(
        filter: PCDFilter,
        values: Map<String, List<PCDFilterData>>
    ): PcdSection? {
        if (!isFilterAvailable(filter)) return null
        if (!isValidFilterEntity(dynamicFilterMap().get(filter.filterEntity))) return null
        val sourceKey = ClientUtils.extractConfigKey(filter.source)!!
        val pcdFilterDataList = mutableListOf<PCDFilterData>()
        if (sourceKey.isNotNullOrEmpty() && clientConfig.hasKey(
                sourceKey
            )
        ) {
            // Each entry is a map of strings. Entries lacking a non-empty "dictionary_key" or
            // "search_value" are skipped below.
            val sourceEntries = clientConfig.getObject(sourceKey) as ArrayList<Map<String, String>>

            for (value in sourceEntries) {
                val dictKey = value["dictionary_key"]
                val searchValue = value["search_value"]
                if (dictKey.isNotNullOrEmpty() && searchValue.isNotNullOrEmpty()) {
                    val key = dynamicFilterMap().get(filter.filterEntity)!!.pcdSearchParam
                    val displayName = dictionary.getString(value["dictionary_key"]!!)
                    val pcdFilterData = PCDFilterData(
                        filterKey = key,
                        filterValue = value["search_value"]!!,
                        displayName = displayName
                    )
                    pcdFilterDataList.add(pcdFilterData)
                }
            }
        }
        // Adds the olympics genre entry only on the matching screen, for the filter whose id
        // equals the configured genre. It is skipped if an entry with the same display name
        // already exists.
        if (winterOlympicsGenreMatches && winterOlympicsGenre == filter.filterId) {
            val matchedFilter =
                pcdFilterDataList.firstOrNull { winterOlympicsFilter?.displayName == it.displayName }
            if (matchedFilter == null) {
                winterOlympicsFilter?.let {
                    it.filterKey =
                        dynamicFilters.get(filter.filterEntity)!!.pcdSearchParam
                    // The olympics entry goes to the front. If select-all is added afterwards, the
                    // olympics entry ends up at index 1.
                    pcdFilterDataList.add(0, it)
                }
            }
        }

        if (filter.showSelectAll && pcdFilterDataList.isNotEmpty()) {
            pcdFilterDataList.add(
                0,
                selectAllFilter(
                    filter.selectAllLabelKey,
                    dynamicFilterMap().get(filter.filterEntity)!!.pcdSearchParam
                )
            )
        }
        // Indexes are assigned after all insertions so they match the final positions.
        pcdFilterDataList.forEachIndexed { index, pcdFilterData -> pcdFilterData.index = index }
        val load = PcdSection(
            type = PCDConstants.PCDContentType.FILTER,
            id = filter.filterId,
            templateName = dynamicFilterMap().get(filter.filterEntity)!!.template,
            filters = pcdFilterDataList,
            removeOtherFilters = filter.removeOtherFilters
        )
        updateSelection(load, values)
        return load
    }

    /**
     * Method to load filter which are dynamic from API
     * @param filter PCDScreenConfig.PCDFilter
     */
    fun loadPersonsFilter(
        filter: PCDFilter,
        values: Map<String, List<PCDFilterData>>
    ): PcdSection? {
        if (!isFilterAvailable(filter)) return null
        if (!isValidFilterEntity(dynamicFilterMap().get(filter.filterEntity))) return null
        var source = filter.source
        val sourceIndex = source.indexOf("api:")
        // Removes the first "api:". For example, "api:fetchPersons_v5:role={filter.x}" becomes
        // "fetchPersons_v5:role={filter.x}".
        if (sourceIndex >= 0) source = source.substring(0, sourceIndex) + source.substring(sourceIndex + "api:".length)
        val dynamicFilter = dynamicFilterMap()[filter.filterEntity]!!
        val sourceSplits = source.split(":")
        // With no colon left, both the request type and the params are empty, which leads to an
        // empty list. Only the text between the first and second colon becomes params.
        val requestType = if (sourceSplits.size > 1) sourceSplits[0] else ""
        val params = if (sourceSplits.size > 1) sourceSplits[1] else ""
        val endPointParamsMap = replaceTokens(params, values)
        // "fetchPersons_v5" is the only request type that calls the API; every other type yields
        // an empty list. The response is mapped through PersonsRootMapper and then
        // SearchResultMapper for this entity.
        val filterObservable = when (requestType) {
            "fetchPersons_v5" -> {
                guideAPI.getPersons(endPointParamsMap)?.map(PersonsRootMapper.instance)?.subscribeOn(AppSchedulers.ioScheduler)
                    ?.observeOn(AppSchedulers.ioScheduler)
                    ?.map(SearchResultMapper(dynamicFilter, 3))
            }
            else -> Single.just(emptyList<PCDFilterData>())
        }
        // blockingGet blocks the calling thread until the request finishes, and it rethrows any
        // error from the Single. A null observable gives an empty list.
        val pcdFilterDataList =
            (filterObservable?.blockingGet() as List<PCDFilterData>?)?.toMutableList() ?: mutableListOf()
        if (filter.showSelectAll && pcdFilterDataList.isNotEmpty()) pcdFilterDataList.add(
            0,
            selectAllFilter(filter.selectAllLabelKey, dynamicFilter.pcdSearchParam)
        )
        // An empty result gives null instead of an empty section. requestConfig keeps the source
        // without its "api:" prefix.
        return if (pcdFilterDataList.isNotEmpty()) {
            pcdFilterDataList.forEachIndexed { index, pcdFilterData -> pcdFilterData.index = index }
            return PcdSection(
                type = PCDConstants.PCDContentType.FILTER,
                id = filter.filterId,
                templateName = dynamicFilter.template,
                filters = pcdFilterDataList,
                removeOtherFilters = filter.removeOtherFilters,
                requestConfig = source
            ).also { updateSelection(it, values) }
        } else null
    }

    companion object {
        /**
         * Builds the request parameters from a query string, substituting the selected filter values
         * for {filter.x} and [filter.x] tokens and dropping parameters that stay unresolved
         */
        private fun replaceTokens(endPointParams: String, values: Map<String, List<PCDFilterData>>): HashMap<String, String> {
            // Matches {…} and […] tokens that were left without a selected value once substitution
            // is done.
            val tokenMarker = "\\{(.+?)\\}".toRegex()
            val keyRegxMarker = "\\[(.+?)\\]".toRegex()
            // Takes the text after the first "?" (or the whole string if there is none), splits it
            // on "&", and keeps only pairs with exactly one "=". For example, "a=1&b&c=x=y" gives
            // {a=1}.
            fun convertToMap(endPointParams: String): HashMap<String, String> {
                val endPointParamsMap = HashMap<String, String>()
                endPointParams.substringAfter("?")
                    .split("&")
                    .map { it.split("=") }
                    .filter { it.size == 2 }
                    .forEach { endPointParamsMap[it[0]] = it[1] }
                return endPointParamsMap
            }

            val endPointParamsMap = convertToMap(endPointParams)
            // For every parameter and every selected filter id, "{filter.id}" is replaced by the
            // values joined with "," and "[filter.id]" by the values joined with "|". For example,
            // a selection of a and b under "genre" turns "{filter.genre}" into "a,b" and
            // "[filter.genre]" into "a|b".
            endPointParamsMap.keys.forEach { key ->
                values.keys.forEach {
                    if (endPointParamsMap[key].isNotNullOrEmpty() && values[it].isNotNullOrNull()) {
                        endPointParamsMap[key] = when {
                            endPointParamsMap[key]!!.contains("{filter.$it}") -> endPointParamsMap[key]!!.replace(
                                "{filter.$it}",
                                values[it]?.joinToString(",") { it.filterValue } ?: ""
                            )
                            endPointParamsMap[key]!!.contains("[filter.$it]") -> endPointParamsMap[key]!!.replace(
                                "[filter.$it]",
                                values[it]?.joinToString("|") { it.filterValue } ?: ""
                            )
                            else -> endPointParamsMap[key]!!
                        }
                    }
                }
            }
            // Only a value that is exactly "{LINEUP}" is replaced with the current lineup.
            endPointParamsMap.entries.forEach { if (it.value == "{LINEUP}") endPointParamsMap[it.key] = LineupUtils.currentLineup() }
            endPointParamsMap.removeNullOrEmpty()
            // Iterates over a copy of the keys because entries are removed in the loop. Any token
            // still left after substitution is stripped, along with the empty comma-separated parts
            // it leaves. If nothing remains, the parameter is dropped, so an unselected filter never
            // reaches the request.
            endPointParamsMap.keys.toList().forEach { key ->
                var value = endPointParamsMap[key]!!
                // For example, "{filter.x},b" becomes ",b" and then "b", while "{filter.x}" alone
                // becomes empty and the parameter is removed.
                if (tokenMarker.containsMatchIn(value)) value = value.replace(tokenMarker, "").split(",").filter { it.isNotEmpty() }.joinToString(",")
                if (keyRegxMarker.containsMatchIn(value)) value = value.replace(keyRegxMarker, "").split(",").filter { it.isNotEmpty() }.joinToString(",")
                if (value.isNotNullOrEmpty()) endPointParamsMap[key] = value else endPointParamsMap.remove(key)
            }
            return endPointParamsMap
        }

        /**
         * Method to update the selection of each section based on filter data
         * @param section PcdSection
         */
        private fun updateSelection(section: PcdSection, values: Map<String, List<PCDFilterData>>) {
            // The section id is the filter id, which is the key of this section's selection in
            // values.
            val parentFilterId = section.id
            var isSelectedApplied = false
            for (filter in section.filters) {
                // When values holds nothing for this id, the existing isSelected flags are left
                // unchanged.
                if (values[parentFilterId].isNotNullOrNull()) {
                    val selectedValue =
                        values[parentFilterId]?.map { it.filterValue }?.firstOrNull { it == filter.filterValue }
                    if (selectedValue != null) {
                        filter.isSelected = true
                        isSelectedApplied = true
                    } else {
                        filter.isSelected = false
                    }
                }
            }
            // If no entry was selected, a leading select-all entry becomes the default choice.
            // This also happens when values has no entry for the section.
            if (!isSelectedApplied && section.filters.firstOrNull()?.filterValue == "SELECT_ALL") section.filters.first().isSelected = true
        }
    }
}
