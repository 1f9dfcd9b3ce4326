package com.symerex.client.connect.tv

import flags.FlagSource

/**
 * The TV controller's feature check (DeferredAction kind 0): makes sure the app's feature flags
 * are read before the controller's screens ask for them (FlagSource.Loader, which this runs;
 * later checks do nothing more).
 */
class FeatureHelper {

    fun check(fragment: TvControllerFragment) {
        FlagSource.Loader.ensureLoaded()
    }
}
