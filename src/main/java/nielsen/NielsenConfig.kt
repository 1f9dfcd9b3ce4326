package nielsen

import com.symerex.client.connect.core.AppManager

/**
 * Nielsen measurement settings. The URLs come from the client config each time they are asked
 * for; callers that keep the result do not see later config changes.
 */
class NielsenConfig private constructor() {

    /** The page that explains Nielsen measurement, or "" when the config has none. */
    fun getAboutUrl(): String = AppManager.clientConfig.getString(ABOUT_URL_KEY)

    /** The page where the user opts out of Nielsen measurement, or "" when the config has none. */
    fun getOptOutURL(): String = AppManager.clientConfig.getString(OPT_OUT_URL_KEY)

    companion object {
        private const val ABOUT_URL_KEY = "nielsen_about_url"
        private const val OPT_OUT_URL_KEY = "nielsen_opt_out_url"

        private val INSTANCE = NielsenConfig()

        @JvmStatic
        fun getInstance(): NielsenConfig = INSTANCE
    }
}
