package tabs

import sections.SectionsSource

/** A tab of the app's main navigation: its id, its title and where its sections load from. */
interface TabSource : SectionsSource {

    fun getTabId(): String

    fun getTitle(): String
}
