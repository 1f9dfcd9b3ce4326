package com.symerex.client.connect.tv.launcher.apps.ui

import android.content.Context
import androidx.fragment.app.Fragment
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.tv.launcher.apps.LaunchItemsManager
import localization.ClientDictionary

/**
 * The TV launcher's apps screen. A click on an app starts it and tells [launchItemsManager] that
 * it was opened; a failed start is shown with a text from [stringProvider].
 */
class AppsFragment : Fragment() {

    /** The installed apps and when each was last opened; set while the fragment is attached. */
    var launchItemsManager: LaunchItemsManager? = null

    /** The app's texts, looked up by their resource ids. */
    val stringProvider: ClientDictionary
        get() = AppManager.clientDictionary

    override fun onAttach(context: Context) {
        super.onAttach(context)
        launchItemsManager = LaunchItemsManager(context)
    }

    override fun onDetach() {
        launchItemsManager = null
        super.onDetach()
    }
}
