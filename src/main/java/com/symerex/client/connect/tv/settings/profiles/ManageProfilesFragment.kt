package com.symerex.client.connect.tv.settings.profiles

import android.os.Bundle
import androidx.leanback.app.RowsSupportFragment
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.ClassPresenterSelector
import androidx.leanback.widget.ListRow
import androidx.leanback.widget.ListRowPresenter
import androidx.leanback.widget.OnItemViewClickedListener
import app.ui.MigrationDialogs
import com.google.gson.Gson
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.tv.TvControllerFragment
import com.symerex.client.connect.tv.UiFragmentNavigator
import com.symerex.client.rest.data.Profile
import com.symerex.client.util.FeatureFlagsHolder

/**
 * The rows of the profile management screen: a card for each loaded profile, then the tile that
 * creates a profile ([AddProfilePresenter], which opens the profile details through
 * [uiFragmentInterface]); choosing a profile's card opens that profile's details ([editProfile]).
 * [ManageProfilesContainerFragment] hosts it and sets the navigator and the controller.
 */
class ManageProfilesFragment : RowsSupportFragment() {

    /** The navigator the profile screens are pushed through. */
    var uiFragmentInterface: UiFragmentNavigator? = null

    /** The TV host whose progress the profile actions show. */
    var uiActionHandler: TvControllerFragment? = null

    /** What the profile actions of this screen report back to (ProfilesSettingsHelper). */
    val callbacks = Callbacks(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        onItemViewClickedListener = OnItemViewClickedListener { _, item, _, _ -> if (item is Profile) editProfile(item) }
        loadProfiles()
    }

    /**
     * Opens the details of [profile] (handed as JSON under "selected profile", as the user education
     * hands the admin's), where saving sends the edited profile to updateProfile; a migrated account
     * gets the upgrade dialog instead, as the new-profile tile does.
     */
    fun editProfile(profile: Profile) {
        if (startUnityMigrationIfNeeded()) {
            return
        }
        val details = ProfileDetailsFullViewFragment()
        details.arguments = Bundle().apply { putString("selected profile", Gson().toJson(profile)) }
        uiFragmentInterface?.pushUiFragment(details, true)
    }

    /** Shows the profiles the profile manager holds now, replacing the rows shown before. */
    fun loadProfiles() {
        val profiles = AppManager.profileManager.loadedProfiles
        val cards = ArrayObjectAdapter(ProfileCardPresenter(false, profiles.size, false, false))
        profiles.forEach { cards.add(it) }

        val rowPresenter = ListRowPresenter()
        rowPresenter.headerPresenter = null
        val selector = ClassPresenterSelector()
        selector.addClassPresenter(ListRow::class.java, rowPresenter)
        selector.addClassPresenter(AddProfilePresenter.AddProfileRowHolder::class.java, AddProfilePresenter(this))

        val rows = ArrayObjectAdapter(selector)
        rows.add(ListRow(cards))
        rows.add(AddProfilePresenter.AddProfileRowHolder())
        adapter = rows
    }

    /**
     * Migrated accounts manage their profiles elsewhere: for them this shows the upgrade dialog
     * and returns true, so the caller stops; otherwise it returns false.
     */
    fun startUnityMigrationIfNeeded(): Boolean {
        if (!AppManager.profileManager.isUnityMigrated) {
            return false
        }
        val flags = FeatureFlagsHolder.flags
        MigrationDialogs.showMigrationUpgradeDialog(activity,
                flags.unityMigrationV2Enabled || flags.unityMigrationV2Required)
        return true
    }

    /** The screen as its profile actions see it: [outer] is the screen they reload and navigate from. */
    class Callbacks(@JvmField val outer: ManageProfilesFragment)
}
