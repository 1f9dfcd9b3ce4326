/*
 * Fills the device information screen. It sets the optional title and gives the list a vertical
 * layout manager and a divider. It then builds label/value rows for the app version, the player
 * and the profile, user, device, account and region identifiers, and hands them to an
 * InfoListAdapter. Labels come from the client dictionary; values come from the app manager, the
 * build config and the context provider.
 */
package app.badge

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.R
import com.symerex.client.connect.core.login.ProfileManager
import com.symerex.client.connect.core.presenters.DeviceInfoLayoutManager
import com.symerex.client.connect.core.util.BuildKonfig
import com.symerex.client.connect.core.util.ClientUtils
import com.symerex.client.util.ContextInfoProvider
import localization.ClientDictionary
import services.ServiceRegistry
import views.InfoLayout

/**
 * Presenter for device info layout
 */
class DeviceInfoPresenter {

    val stringResources : ClientDictionary = AppManager.appDependencies.getClientDictionary()
    /**
     * Stays null until populate() runs, and is then shared with the adapter by reference.
     */
    var infoItems: ArrayList<Pair<String, String?>>? = null

    fun populate(layout: InfoLayout, activity: FragmentActivity) {
        val ui : ClientDictionary = stringResources

        if (AppManager.hasCustomTitle()) {
            layout.title.text = ui.getString(R.string.terms_of_service_title)
        }

        val layoutManager: DeviceInfoLayoutManager = DeviceInfoLayoutManager(RecyclerView.VERTICAL)
        layout.list.layoutManager = layoutManager
        layout.list.addItemDecoration(DividerItemDecoration(
            activity,
            DividerItemDecoration.VERTICAL
        ))

        // A fresh list on every call keeps repeated populate() calls from stacking duplicate rows.
        infoItems = ArrayList()
        val dataProvider = AppManager.appDependencies
        val accountManager: ProfileManager = AppManager.profileManager
        val appVersion : String = stringResources.getString(R.string.server_app_version)
        val appVersionName : String = ClientUtils.getAppVersionName(activity)
        val jiraVersion: String = BuildKonfig.config.value["jira_version"] ?: ""
        // Matching ignores case. Example: version name "2.3.1" with jira_version "2.3.1-b7" shows
        // "2.3.1 / 2.3.1-b7" under the Jira label. An absent key yields an empty string, which
        // every name contains, so the public label is used.
        if (!appVersionName.contains(jiraVersion, true)) {
            infoItems?.add(Pair(ui.getString(R.string.jira_app_version), appVersionName + " / " + (BuildKonfig.config.value["jira_version"] ?: "")))
        } else {
            infoItems?.add(Pair(ui.getString(R.string.public_app_version), appVersionName))
        }
        infoItems?.add(Pair(ui.getString(R.string.exo_player), "AndroidXMedia3/1.4.0"))
        infoItems?.add(Pair(ui.getString(R.string.code_profile_id), accountManager.getActiveProfileId()))
        infoItems?.add(Pair(ui.getString(R.string.code_user_id), ContextInfoProvider.getUserId(activity)))
        infoItems?.add(Pair(ui.getString(R.string.code_device_id), ContextInfoProvider.getDeviceId(activity)))
        infoItems?.add(Pair(ui.getString(R.string.profile_account_id), accountManager.getActiveProfileAccountId()))
        ServiceRegistry.Defaults.initialize()
        infoItems?.add(Pair(ui.getString(R.string.tv_id), accountManager.getActiveProfileRegion()))

        layout.list.adapter = InfoListAdapter(activity, infoItems)
    }

}
