/*
 * Builds the TV settings menu and routes OK presses on its entries to other screens, an alert or
 * system intents. onCreateView inflates the layout and gathers its children into a
 * SettingsBinding. onViewCreated then sets each entry's visibility and first focus from the UX
 * mode, the profile count, the lineup, feature flags, the login source and the login status.
 * handleKeyEvent records the focused entry's id on every key and acts on centre/Enter. onResume
 * restores that focus when returning. The order matters: viewModel comes from onCreate and binding
 * from onCreateView, and every later method reads them.
 */
package com.symerex.client.connect.tv.settings

import com.symerex.client.connect.tv.TvControllerFragment
import com.symerex.client.connect.tv.UiFragmentNavigator
import com.symerex.client.connect.tv.R
import app.loginalert.AlertConfigs
import android.content.ActivityNotFoundException
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityEvent
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ScrollView
import androidx.lifecycle.ViewModelProvider
import appversion.AppVersionFragment
import com.symerex.client.auth.AuthController
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.featureflags.FeatureFlags
import com.symerex.client.connect.core.login.LoginStatus
import com.symerex.client.connect.core.login.LoginController
import com.symerex.client.connect.core.login.tasks.CallbackAdapter
import com.symerex.client.connect.core.recording.DialogCallback
import com.symerex.client.connect.core.ui.AnimatedTextView
import com.symerex.client.connect.core.ui.LocalizedTextView
import com.symerex.client.connect.core.util.DeviceType
import com.symerex.client.connect.core.util.FocusHelper
import com.symerex.client.connect.mobile.login.FocusChangeDispatcher
import com.symerex.client.connect.tv.settings.legal.LegalFragment
import com.symerex.client.connect.tv.settings.parental.ParentalControlOptionsFragment
import com.symerex.client.connect.tv.settings.parental.CreatePinFragment
import com.symerex.client.connect.tv.settings.parental.BaseParentalPinFragment
import com.symerex.client.connect.tv.settings.parental.ParentalPinFragment
import com.symerex.client.connect.tv.settings.preferredstreamingapps.PreferredStreamingAppsFragment
import com.symerex.client.connect.tv.settings.profiles.DefaultProfileMenuFragment
import com.symerex.client.connect.tv.settings.profiles.ManageProfilesContainerFragment
import com.symerex.client.connect.tv.settings.profiles.ProfileUserEducationFragment
import com.symerex.client.util.FeatureFlagsHolder
import com.symerex.client.util.StringUtils
import app.ui.binding.SettingsBinding
import datausage.DataUsageFragment
import flags.FlagSource
import app.content.util.LineupUtils
import app.tv.mainnav.BaseProfileFragment
import app.playback.SearchFilter
import app.connect.factories.PrivacyPreference

/**
 * This fragment provides the settings screen.
 */
class SettingsFragment : BaseProfileFragment() {

    /** The app's login controller; sign-out (SettingsFragmentLogout) runs through it. */
    val loginController: LoginController = AppManager.appDependencies.getLoginController()

    /**
     * Layout information for the Settings screen.
     */
    lateinit var binding: SettingsBinding

    /**
     * Menu entry taken from the binding that gets its own focus handling.
     */
    private var profileView: AnimatedTextView? = null

    /**
     * Id of the menu item that last had focus, restored on resume; -1 if none.
     */
    private var focusedViewId: Int = -1
    /**
     * Supplies appConfig, whose UX mode flags drive onViewCreated, and loginManager; it is set in
     * onCreate, so it exists before any view callback runs.
     */
    private lateinit var viewModel: SettingsViewModel

    /**
     * One dispatcher is shared by all menu entries; it is created in onCreateView and cleared in
     * onDestroyView, so onViewCreated attaches a fresh one each time the view is rebuilt.
     */
    private var focusListener: FocusChangeDispatcher? = null

    override fun getTitle(): String {
        return "Settings"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // ViewModelProvider(this) scopes the model to this fragment, so the same instance is
        // returned across configuration changes.
        viewModel = ViewModelProvider(this).get(SettingsViewModel::class.java)
        // The entries are chosen by key (handleKeyEvent), as the recording options screen's are.
        handlesKeyEvents = true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        showTitle = false
        showToolbar = false
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        val view = inflater.inflate(R.layout.settings, container, false)

        // Resolve a required child view or fail with its resource name.
        fun requireChild(id: Int): View = view.findViewById<View>(id)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))

        // A layout lacking any of these ids fails here with the resource name instead of failing
        // later on a null entry; some children are looked up by raw numeric id, used as they
        // stand.
        val accountDivider = requireChild(2131428170)
        val profilesDivider = requireChild(2131428449)
        // Only checked for presence and type; it is the container the profile menu fragment is
        // placed into in onViewCreated.
        requireChild(R.id.profile_layout) as FrameLayout
        val versionDivider = requireChild(2131428565)
        val deviceSectionHeader = requireChild(2131428970)
        val deviceInfo = requireChild(R.id.device_info) as AnimatedTextView
        val parentalControl = requireChild(R.id.parental_control) as AnimatedTextView
        val watchedOn = requireChild(R.id.watched_on) as AnimatedTextView
        val watchedOnDivider = requireChild(2131428974)
        val dataUsage = requireChild(R.id.data_usage) as AnimatedTextView
        val streamingApp = requireChild(R.id.streaming_app) as AnimatedTextView
        val manageRestrictions = requireChild(R.id.manage_restrictions) as AnimatedTextView
        val appVersion = requireChild(R.id.app_version) as AnimatedTextView
        val appVersionDivider = requireChild(2131428979)
        val manageProfiles = requireChild(R.id.manage_profiles) as AnimatedTextView
        val accountAndDevices = requireChild(R.id.account_and_devices) as AnimatedTextView
        val messageText = requireChild(2131428982) as LocalizedTextView
        val peripherals = requireChild(R.id.peripherals) as AnimatedTextView
        // The layout root itself is the scroller; it is passed to the binding twice, as root and
        // as scrollView.
        val scrollView = view as ScrollView
        val statusText = requireChild(2131428985) as LocalizedTextView
        val deviceSectionDivider = requireChild(2131428987)
        val profilesContainer = requireChild(2131429069) as LinearLayout
        val lowerDivider = requireChild(2131429070)
        // Arguments are positional, so their order must match the SettingsBinding constructor
        // exactly.
        binding = SettingsBinding(
            scrollView, accountDivider, profilesDivider, versionDivider,
            deviceSectionHeader, deviceInfo, parentalControl, watchedOn, watchedOnDivider,
            dataUsage, streamingApp, manageRestrictions, appVersion, appVersionDivider,
            manageProfiles, accountAndDevices, messageText, peripherals, scrollView,
            statusText, deviceSectionDivider, profilesContainer, lowerDivider)

        // For an unbound account the two text lines become focusable, so onResume can give focus
        // to statusText.
        if (AppManager.appDependencies.accountStatus
                .isUnbound
        ) {
            binding.messageText.isFocusable = true
            binding.statusText.isFocusable = true
        }

        //assign focus listener
        focusListener = FocusChangeDispatcher(this, 1)
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the listener with the view; the next onCreateView creates a new one.
        focusListener = null
    }

    override fun onResume() {
        super.onResume()
        // This will set the focus on the proper menu item
        val restoreLastFocus = view?.findViewById<View>(focusedViewId)
        // focusedViewId stays -1 (View.NO_ID) until a key arrives, and findViewById returns null
        // for it, so the first resume takes the else branch.
        if (restoreLastFocus != null) {
            restoreLastFocus.run {
                requestFocus()
                sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
                FocusHelper.requestFocus(restoreLastFocus)
            }
            // Scrolls so that the restored entry is on screen and not just focused out of view.
            binding.scrollView.smoothScrollTo(0, restoreLastFocus.top)
        } else {
            // With no saved focus and an unbound account, statusText takes real focus only on Fire
            // TV, while the accessibility focus event is sent on every device type.
            if (AppManager.appDependencies.accountStatus.isUnbound) {
                if (AppManager.getDeviceType() == DeviceType.FIRE_TV) {
                    binding.statusText.requestFocus()
                }
                binding.statusText.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // profileView is the account and devices entry; only the full-mode branch below gives it
        // the listener and horizontal lock.
        profileView = binding.accountAndDevices
        binding.dataUsage.onFocusChangeListener = focusListener
        binding.parentalControl.onFocusChangeListener = focusListener
        binding.appVersion.onFocusChangeListener = focusListener
        binding.deviceInfo.onFocusChangeListener = focusListener
        binding.peripherals.onFocusChangeListener = focusListener
        binding.watchedOn.onFocusChangeListener = focusListener

        // Left and right DPAD presses keep focus on these entries, so only up and down move
        // through the menu.
        lockHorizontalFocus(binding.dataUsage)
        lockHorizontalFocus(binding.parentalControl)
        lockHorizontalFocus(binding.streamingApp)
        binding.streamingApp.onFocusChangeListener = focusListener

        // The modes are checked in order and only one branch runs: lite hides the optional and
        // account entries and focuses parental control, bte1 hides profile management and focuses
        // restrictions, and otherwise the full menu is set up.
        if (viewModel.appConfig.isLiteUXMode) {
            hideOptionalSections()
            binding.accountDivider.visibility = View.GONE
            binding.accountAndDevices.visibility = View.GONE
            binding.parentalControl.requestFocus()
        } else if (viewModel.appConfig.isBte1UXMode) {
            binding.lowerDivider.visibility = View.GONE
            binding.manageProfiles.visibility = View.GONE

            binding.versionDivider.visibility = View.GONE

            binding.manageRestrictions.requestFocus()
        } else {
            profileView?.onFocusChangeListener = focusListener
            profileView?.run {
                lockHorizontalFocus(this)
            }
            lockHorizontalFocus(binding.manageProfiles)
            lockHorizontalFocus(binding.manageRestrictions)

            // With more than one loaded profile the profile menu is shown; for example, 2 profiles
            // shows the container, while 1 profile falls to the admin-profile branch.
            val manager = AppManager.profileManager
            val totalProfiles = manager.loadedProfiles.size
            if (totalProfiles > 1 && !viewModel.appConfig.isLiteUXMode) {
                binding.profilesContainer.visibility = View.VISIBLE

                // The tag lookup keeps a single menu fragment; when one already exists it is only
                // repopulated, not replaced.
                val profileMenuFragment = childFragmentManager.findFragmentByTag("ProfileMenuFragment") as DefaultProfileMenuFragment?
                if (profileMenuFragment == null) {
                    val fragment = DefaultProfileMenuFragment().apply {
                        showToast = true
                        // These nullable casts let a null navigator or controller through, but
                        // throw if either is of another type.
                        uiFragmentInterface = this@SettingsFragment.navigator as UiFragmentNavigator?
                        uiActionHandler = this@SettingsFragment.tvController as TvControllerFragment?
                        alignStart = true
                        highlightActive = true
                    }
                    // commit is asynchronous, so the menu fragment appears once the transaction
                    // runs, not on return from this call.
                    with(childFragmentManager.beginTransaction()) {
                        replace(R.id.profile_layout, fragment, "ProfileMenuFragment")
                        commit()
                    }
                } else {
                    profileMenuFragment.populateProfiles()
                }
            } else {
                val adminProfile = manager.adminProfile
                if (adminProfile != null) {
                    val adminProfileName = adminProfile.user_nick_name
                    // An admin profile lacking a nickname or an avatar gets the current-profile
                    // label; handleKeyEvent checks the same condition to open the education
                    // screen.
                    if (StringUtils.isEmpty(adminProfileName) || StringUtils.isEmpty(adminProfile.avatar_url)) {
                        val billingAccountId = AppManager.clientDictionary.getString(R.string.auth_ui_current_profile)
                        binding.manageProfiles.text = billingAccountId
                    }
                }

                // Default focus is taken only before any key has recorded a focused entry, so it
                // does not override the focus that onResume restores.
                if (focusedViewId == -1) {
                    binding.manageRestrictions.requestFocus()
                }
            }
        }

        /* Extra entries for bte2 builds, behind a feature flag. */
        if (LineupUtils.getLineups().contains("bte2")) {
            // The flags are loaded before watchedOnEnabled is read.
            FlagSource.Loader.ensureLoaded()
            if (FeatureFlags.watchedOnEnabled) {
                binding.watchedOn.visibility = View.VISIBLE
                binding.watchedOnDivider.visibility = View.VISIBLE
            }
        }

        /* Show these entries when either option is enabled. */
        if (PrivacyPreference(0).isEnabled() || SearchFilter(0).isEnabled()) {
            // Both branches set visibility explicitly, so the layout's default for these entries
            // never shows through.
            binding.appVersion.visibility = View.VISIBLE
            binding.appVersionDivider.visibility = View.VISIBLE
        } else {
            binding.appVersion.visibility = View.GONE
            binding.appVersionDivider.visibility = View.GONE
        }

        // Device sections follow a feature flag; the account entry also needs a username/password login outside lite mode.
        if (FeatureFlagsHolder.instance.deviceSettingsEnabled) {
            setSectionsVisibility(View.VISIBLE)
            val loginInfo = AppManager.authManager.authenticationInfo
            // Missing authentication info counts as not username/password, so the account entry is
            // hidden.
            val isUsernamePassword = loginInfo != null && loginInfo.loginSourceEnum == AuthController.LoginSource.UsernamePassword
            val isVisible = isUsernamePassword && !viewModel.appConfig.isLiteUXMode
            // This runs after the mode branch and overrides it; in lite mode isVisible is false,
            // so the entry stays gone.
            binding.accountAndDevices.visibility = if (isVisible) View.VISIBLE else View.GONE
        } else {
            // With the flag off only the device entries are hidden; the account entry keeps
            // whatever the mode branch left.
            setSectionsVisibility(View.GONE)
        }

        // hide the sections that need a logged-in user
        if (viewModel.loginManager.loginStatus != LoginStatus.LoggedIn) {
            // This runs last, so it hides these entries in every mode, for example restrictions in
            // bte1 mode when no user is logged in.
            hideOptionalSections()
        }
    } // end onViewCreated

    /**
     * Handler for KeyEvent activation. Handle Enter/Ok KeyEvents for
     * activating the various menu items.
     * @param keyEvent
     * @return boolean
     */
    override fun handleKeyEvent(keyEvent: KeyEvent): Boolean {
        // The base result is returned unchanged unless the key is centre or Enter.
        var result = super.handleKeyEvent(keyEvent)

        // Nothing to do without a focused view.
        val focused = activity?.currentFocus ?: return result

        // remember the currently focused view
        val id = focused.id
        // Every key, not only activation keys, records the focused id; onResume uses it to restore
        // focus after a pushed screen returns.
        focusedViewId = id
        // For these two keys the event always counts as handled, even when the matched branch does
        // nothing, such as when there is no active profile.
        if (keyEvent.keyCode == KeyEvent.KEYCODE_DPAD_CENTER
            || keyEvent.keyCode == KeyEvent.KEYCODE_ENTER) {
            when (id) {
                // Uses the same nickname/avatar test as onViewCreated, so an incomplete admin
                // profile leads to the education screen, not the management screen.
                R.id.manage_profiles -> if (navigator != null) {
                    val adminProfile = AppManager.profileManager.adminProfile
                    if (adminProfile != null && (StringUtils.isEmpty(adminProfile.user_nick_name)
                                || StringUtils.isEmpty(adminProfile.avatar_url))) {
                        navigator.pushUiFragment(ProfileUserEducationFragment(), true)
                    } else {
                        navigator.pushUiFragment(ManageProfilesContainerFragment(), true)
                    }
                }
                // Shows a cancelable alert instead of a new screen; both its listener and its
                // cancel callback are built on this fragment.
                R.id.account_and_devices -> {
                    val hostActivity = activity
                    val builder = AlertConfigs.AlertConfigImpl()
                    builder.titleResId = 2132018979
                    builder.setTextResources(
                        R.string.account_status_help_message,
                        -1,
                        2132018297)
                    builder.cancelable = true
                    builder.listener = CallbackAdapter(this, 15)
                    builder.onCancel = DialogCallback(this, 2)
                    builder.show(hostActivity)
                }
                R.id.parental_control -> navigator.pushUiFragment(ParentalPinFragment(), true)
                R.id.data_usage -> navigator.pushUiFragment(DataUsageFragment(), true)
                R.id.manage_restrictions -> {
                    // With no active profile nothing opens, but the key is still consumed.
                    val curProfile = AppManager.profileManager.activeProfile
                    if (curProfile != null) {
                        // When a PIN already exists the restriction options open; otherwise
                        // creating a PIN comes first.
                        if (curProfile.account.pin_enabled) {
                            navigator.pushUiFragment(ParentalControlOptionsFragment(), true)
                        } else {
                            navigator.pushUiFragment(CreatePinFragment(), true)
                        }
                    }
                }
                R.id.streaming_app -> navigator.pushUiFragment(LegalFragment(), true)
                R.id.app_version -> navigator.pushUiFragment(AppVersionFragment(), true)
                // Opens the system settings screen through the standard Settings.ACTION_SETTINGS
                // action.
                R.id.device_info -> startActivity(Intent(Settings.ACTION_SETTINGS))
                R.id.peripherals -> {
                    // The explicit package restricts the intent to the TV settings app; if no
                    // activity there matches, the press does nothing.
                    val intent = Intent("com.nes.intent.action.ACCESSORIES").setPackage("com.android.tv.settings")
                    try {
                        startActivity(intent)
                    } catch (e: ActivityNotFoundException) {
                        // No accessories screen on this device.
                    }
                }
                R.id.watched_on -> navigator.pushUiFragment(PreferredStreamingAppsFragment(), true)
                // Another entry (a card of the profile list) takes OK as its click.
                else -> focused.performClick()
            }
            result = true
        }

        return result
    }

    /**
     * Shows or hides the device entries as a group; the account entry's visibility is set
     * separately by the caller.
     */
    fun setSectionsVisibility(visibility: Int) {
        binding.deviceInfo.visibility = visibility
        binding.peripherals.visibility = visibility
        binding.deviceSectionHeader.visibility = visibility
        binding.deviceSectionDivider.visibility = visibility
    }

    /**
     * Hides the profile and restriction entries along with their dividers; it is called in lite
     * mode and when no user is logged in.
     */
    fun hideOptionalSections() {
        binding.lowerDivider.visibility = View.GONE
        binding.manageRestrictions.visibility = View.GONE
        binding.profilesDivider.visibility = View.GONE
        binding.manageProfiles.visibility = View.GONE
        binding.versionDivider.visibility = View.GONE
    }


    companion object {
        @JvmStatic
        fun lockHorizontalFocus(view: View) {
            // Lock horizontal movement
            view.nextFocusLeftId = view.id
            // Setting the left and right focus targets to the view's own id keeps focus in place
            // on those presses.
            view.nextFocusRightId = view.id
        }
    }
}
