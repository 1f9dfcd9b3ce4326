package config

import app.pcd.PopulationProvider

/**
 * The features that requests carry for the user: [get] gives the PCD population provider, whose
 * population (when there is one) recommendation requests send as "pcd_population".
 */
object FeatureConfig {

    fun get(): PopulationProvider = PopulationProvider.getInstance()
}
