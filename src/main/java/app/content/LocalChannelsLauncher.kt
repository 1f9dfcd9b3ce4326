package app.content

import android.content.Context
import android.view.View

/**
 * Opens the local channels app (its package from the client config,
 * "external_local_channels_app_package_name_mobile") when one of its [attach]ed views is clicked
 * (ClickHandler kind 0).
 */
class LocalChannelsLauncher(@JvmField val context: Context) {

    fun attach(view: View) {
        view.setOnClickListener(ClickHandler(this, 0))
    }
}
