package flags

import com.symerex.client.util.FeatureFlagsHolder

/**
 * Where the app's flags come from: the build's flags ([FeatureFlagsHolder], read from the
 * resources) and the backend's switches ([com.symerex.client.connect.core.featureflags.FeatureFlags],
 * read from the client configuration on each access). [Loader] makes sure the build's flags are
 * read before a screen asks for flags.
 */
class FlagSource {
    object Loader {
        @Volatile
        private var loaded = false

        /** Reads the build's flags, once; later calls do nothing. */
        @JvmStatic
        fun ensureLoaded() {
            if (!loaded) {
                FeatureFlagsHolder.instance
                loaded = true
            }
        }
    }
}
