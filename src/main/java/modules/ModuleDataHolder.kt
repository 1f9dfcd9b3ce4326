package modules

import com.symerex.client.connect.core.datasources.ContentData

/**
 * Hands a module's child items to the "See All" screen (ModuleChildActivity) that is opened for
 * them: the opener sets [childModuleData], the screen takes it once and empties it.
 */
object ModuleDataHolder {
    @JvmStatic
    var childModuleData: List<ContentData> = emptyList()
}
