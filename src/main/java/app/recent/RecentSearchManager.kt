package app.recent

/** The search terms the viewer entered, the latest last. */
class RecentSearchManager {

    val history = ArrayList<String>()
}
