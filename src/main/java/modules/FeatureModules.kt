package modules

import com.symerex.client.connect.core.log.Logger2

/**
 * The app's feature modules, each loaded before the code that needs it runs. All of them are built
 * into the app, so loading one only marks it loaded.
 */
object FeatureModules {

    /** The recommendations module (the popularity and related content recommendations). */
    @JvmField
    val recommendations = FeatureModule("recommendations")

    /** One feature module of the app, by name. */
    class FeatureModule(val name: String) {
        @Volatile
        var loaded: Boolean = false
            private set

        /** Loads the module when it is not loaded yet. */
        @Synchronized
        fun ensureLoaded() {
            if (!loaded) {
                loaded = true
                Logger2.getInstance().debug("FeatureModules", "Feature module {} loaded", name)
            }
        }
    }
}
