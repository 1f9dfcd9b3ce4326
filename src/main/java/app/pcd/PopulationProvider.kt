package app.pcd

/**
 * The PCD population the user belongs to, sent with recommendation requests ("pcd_population")
 * when there is one; one instance for the app.
 */
class PopulationProvider {
    companion object {
        private val instance = PopulationProvider()

        @JvmStatic
        fun getInstance(): PopulationProvider = instance
    }
}
