package filters

import androidx.lifecycle.MutableLiveData

/**
 * The live screen's tag filter: the tags selected ([selectedTags]) and the same set as observed by
 * the screen ([tagsLiveData]), posted again after each change.
 */
class LiveFilterState {

    @JvmField
    val selectedTags: MutableSet<String> = LinkedHashSet()

    @JvmField
    val tagsLiveData: MutableLiveData<Set<String>> = MutableLiveData()
}
