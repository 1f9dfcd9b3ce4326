package app.tabs

/** One tab of a tab strip as its listener hears it: the tab's position and its title. */
class TabSelection(@JvmField val index: Int, @JvmField val title: CharSequence?)
