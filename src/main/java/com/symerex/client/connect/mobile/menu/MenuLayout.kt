/*
 * Drawer panel that shows the active profile and a switchable profile list, a RecyclerView of menu
 * entries, and a logout button. onFinishInflate wires all of these. The companion functions take
 * the layout as an argument and do the work: onMenuItemSelected opens pages, showConfirmDialog and
 * onLogoutConfirmed run logout through a Completable built on LogoutEmitter, and switchProfile
 * updates the header after a switch. menuItems and profiles are shared with their adapters, so
 * they must stay in the order those adapters display. Every lateinit view exists only after
 * inflation. Paths that dereference drawerLayout with !! need setDrawerLayout to have been called
 * first.
 */
package com.symerex.client.connect.mobile.menu

import app.loginalert.AlertConfigs
import analytics.ScreenTracker
import android.app.ProgressDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.velvolix.TaskDispatcher
import app.velvolix.MultiCallback
import com.facebook.drawee.view.SimpleDraweeView
import com.google.android.material.snackbar.Snackbar
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.login.LoginController
import com.symerex.client.connect.core.login.LoginStatus
import com.symerex.client.connect.core.login.ProfileManager
import com.symerex.client.connect.core.login.tasks.CallbackAdapter
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.profile.ProfileImageLoader
import com.symerex.client.connect.core.util.ClientUtils
import com.symerex.client.connect.core.util.ImmutableMap
import com.symerex.client.connect.mobile.BaseActivity
import com.symerex.client.connect.mobile.R
import com.symerex.client.connect.mobile.parental.CreatePinActivity
import com.symerex.client.rest.data.Profile
import com.symerex.client.util.StringUtils
import schedulers.AppSchedulers
import localization.ClientDictionary
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.internal.operators.completable.CompletableCreate
import app.content.ClickHandler
import ui.modules.ModuleAdapter
import app.tasks.ActivityNavigator
import navigation.ModulePathResolver
import app.connect.factories.PrivacyPreference
import profiles.ProfileListAdapter
import app.dispatch.SwitchCallback
import support.ActionWrapper
import app.playback.SearchFilter
import actions.ActionRunner
import app.startup.MenuLayoutThunk

class MenuLayout : RelativeLayout {
    /**
     * Stays null until setDrawerLayout is called. onLogoutConfirmed and ProfileItemClickListener
     * dereference it with !!, and onMenuItemSelected skips closing the drawer when it is null.
     */
    internal var drawerLayout: DrawerLayout? = null
    private val context: Context = getContext()
    internal val loginController: LoginController = AppManager.getLoginController()
    private val profileManager: ProfileManager = AppManager.profileManager
    internal val stringResolver: ClientDictionary = AppManager.clientDictionary
    /**
     * onFinishInflate assigns its menuLayout before any profile data is loaded.
     */
    internal val model = MenuProfileSwitcher(AppManager.profileManager, AppSchedulers(), loginController)
    /**
     * Only its target is read here, cast to the LoginController that loadMenuItems checks.
     */
    private val menuItemFactory = MultiCallback(14)
    /**
     * This exact list instance is handed to ModuleAdapter. It must be changed in place and then
     * followed by a notify, never replaced.
     */
    private val menuItems = mutableListOf<MenuItem>()

    private lateinit var profileAdapter: ProfileListAdapter
    internal lateinit var profileContainer: LinearLayout
    internal lateinit var menuItemsContainer: LinearLayout
    private lateinit var profileListView: ListView
    private lateinit var menuRecyclerView: RecyclerView
    private lateinit var menuAdapter: ModuleAdapter
    private lateinit var profileButton: Button
    private lateinit var actionButton: Button
    private lateinit var avatarView: SimpleDraweeView

    /**
     * Indexed by list position in ProfileItemClickListener, so it must be the same list that
     * profileAdapter shows.
     */
    internal lateinit var profiles: List<Profile>
    /**
     * Created on first use and reused for later messages.
     */
    private var progressDialog: ProgressDialog? = null

    fun setDrawerLayout(drawerLayout: DrawerLayout) {
        this.drawerLayout = drawerLayout
    }

    /**
     * Returns null and logs an error when the view's context is not a BaseActivity. The cast's
     * ClassCastException is caught, not thrown.
     */
    private fun getActivity(): BaseActivity? = try {
        context as BaseActivity
    } catch (e: ClassCastException) {
        Logger2.getInstance().error(TAG, "Activity not found")
        null
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        menuRecyclerView = findViewById(R.id.menu_recycler_view)
        profileButton = findViewById(R.id.button_menu_profiles)
        actionButton = findViewById(R.id.menu_action_button)
        avatarView = findViewById(R.id.menu_avatar_image_view)
        profileContainer = findViewById(R.id.profiles_frame)
        menuItemsContainer = findViewById(R.id.menu_items_container)
        profileListView = findViewById(R.id.menu_profile_list)

        // In edit mode the method stops after the view lookups, so no listeners, adapters or data
        // loading are set up.
        if (isInEditMode) {
            return
        }

        profileListView.onItemClickListener = ProfileItemClickListener(this)

        // Set before loadProfiles and the button setup that follow, which read
        // model.profileManager.
        model.menuLayout = TaskDispatcher(this, 20)

        loadProfiles()
        profileButton.setOnClickListener(ClickHandler(this, 6))
        // The profile button is clickable only when more than one profile is loaded. For example,
        // with one profile it is not clickable, and updateProfileButtonIcon shows no arrow either.
        profileButton.isClickable = model.profileManager.loadedProfiles.size > 1
        updateProfileButtonIcon()
        refreshActiveProfile()

        val adapterDelegate = MenuAdapterDelegate()
        // ActionClickListener casts this task's act to MenuLayout when a row is tapped.
        adapterDelegate.loginTask = CallbackAdapter(this, 7)
        menuAdapter = ModuleAdapter(adapterDelegate, getActivity(), menuItems)
        menuRecyclerView.adapter = menuAdapter
        menuRecyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        // This must run after menuAdapter is assigned, because setMenuItems calls
        // notifyDataSetChanged on it.
        loadMenuItems()

        actionButton.text = stringResolver.getString(R.string.common_logout_lbl)
        actionButton.visibility = VISIBLE
        // The button only opens the confirmation dialog. Logout itself starts in
        // onLogoutConfirmed.
        actionButton.setOnClickListener {
            showConfirmDialog(this@MenuLayout)
        }
    }

    private fun setMenuItems(menuItems: List<MenuItem>) {
        this.menuItems.clear()
        this.menuItems.addAll(menuItems)
        menuAdapter.notifyDataSetChanged()
    }

    /**
     * The displayed name is the nickname when it is non-empty. Otherwise an admin profile shows
     * the primary-profile label, and any other profile falls back to the raw, empty or null,
     * nickname. For example, an empty nickname on an admin profile shows the primary label.
     */
    private fun setActiveProfile(profile: Profile) {
        val name = when {
            !StringUtils.isNullOrEmpty(profile.user_nick_name) -> profile.user_nick_name
            profile.is_admin_profile.toBoolean() -> stringResolver.getString(R.string.primary_profile_name_lbl)
            else -> profile.user_nick_name
        }

        profileButton.text = name
        // Both accessibility descriptions are formatted with the chosen name paired with the
        // {PROFILE_NAME} token.
        profileButton.contentDescription = stringResolver.format(
                R.string.generic_button_profpicture_pn_lbl,
                ImmutableMap.of(name, "{PROFILE_NAME}"))
        avatarView.contentDescription = stringResolver.format(
                R.string.generic_button_profile_pn_lbl,
                ImmutableMap.of(name, "{PROFILE_NAME}"))

        ProfileImageLoader.load(profile, avatarView, true, null)
    }

    /**
     * Does nothing when no dialog has been created or it is not showing.
     */
    fun dismissProgress() {
        if (progressDialog != null && progressDialog!!.isShowing) {
            progressDialog!!.dismiss()
        }
    }

    /**
     * The icon is updated last because updateProfileButtonIcon reads menuItemsContainer's
     * visibility. With the menu GONE, it picks ic_more.
     */
    internal fun showProfileList() {
        menuItemsContainer.visibility = GONE
        profileContainer.visibility = VISIBLE
        updateProfileButtonIcon()
    }

    /**
     * The dialog cannot be cancelled, so it stays up until dismissProgress is called. Each call
     * replaces the message and shows the dialog again.
     */
    internal fun showProgress(message: String) {
        if (progressDialog == null) {
            progressDialog = ProgressDialog(context)
            progressDialog!!.setTitle(stringResolver.getString(R.string.loading_please_wait_tl_lbl))
            progressDialog!!.setCancelable(false)
        }

        progressDialog!!.setMessage(message)
        progressDialog!!.show()
    }

    /**
     * Does nothing when there is no active profile.
     */
    internal fun refreshActiveProfile() {
        model.profileManager.activeProfile?.run {
            setActiveProfile(this)
        }
    }

    /**
     * Rebuilds the entries in a fixed order: parental controls (only when logged in), help, about
     * (only when either preference is enabled), device, and legal. For example, when logged out
     * with both preferences off, the list is help, device, legal, so indices passed to selectItem
     * move with these conditions.
     */
    internal fun loadMenuItems() {
        val list = ArrayList<MenuItem>()
        // The factory carries the login controller that decides whether parental controls are offered
        if ((menuItemFactory.target as LoginController).loginStatus == LoginStatus.LoggedIn) {
            list.add(MenuItem(R.id.account_parental_controls, R.string.menu_parental_controls_lbl, R.drawable.ic_menu_parental_controls))
        }
        list.add(MenuItem(R.id.help_and_support, R.string.menu_help_lbl, R.drawable.ic_menu_help))
        if (PrivacyPreference(0).isEnabled() || SearchFilter(0).isEnabled()) {
            list.add(MenuItem(R.id.about, R.string.menu_about_lbl, R.drawable.ic_menu_about))
        }
        list.add(MenuItem(R.id.device, R.string.menu_device_lbl, R.drawable.ic_menu_device))
        list.add(MenuItem(R.id.agreements, R.string.menu_legal_lbl, R.drawable.ic_menu_legal))
        setMenuItems(list)
    }

    /**
     * Picks ic_less while the menu entries are visible and ic_more otherwise. With zero or one
     * loaded profiles, the trailing drawable is cleared to null.
     */
    fun updateProfileButtonIcon() {

        val iconId = when (menuItemsContainer.visibility) {
            VISIBLE -> R.drawable.ic_less
            else -> R.drawable.ic_more
        }

        with(model.profileManager.loadedProfiles) {
            val viewDrawable = when (size > 1) {
                true -> context.resources.getDrawable(iconId, context.theme)
                else -> null
            } as? Drawable

            profileButton.setCompoundDrawablesWithIntrinsicBounds(null, null, viewDrawable, null)
        }
    }

    /**
     * profiles and the adapter share one list taken from the profile manager. Call this again when
     * the loaded profiles change so that positions stay aligned.
     */
    internal fun loadProfiles() {
        profiles = model.profileManager.loadedProfiles
        profileAdapter = ProfileListAdapter(context, profiles)
        profileListView.adapter = profileAdapter
    }

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    companion object {

        private const val TAG = "MenuLayout"
        const val DEFAULT_POSITION = 0

        // Dispatches on the item id, and ignores ids it does not list. Each web page URL is the
        // base path plus the fragment path plus "?isDeepLink=false". getActivity()!! throws when
        // the context is not a BaseActivity.
        @JvmStatic
        fun onMenuItemSelected(menuLayout: MenuLayout, item: MenuItem) {

            val activity: BaseActivity = menuLayout.getActivity()!!

            val drawerLayout: DrawerLayout? = menuLayout.drawerLayout
            val profileManager = menuLayout.profileManager
            when (item.id) {
                R.id.account_parental_controls -> {
                    // With no active profile, nothing happens. With a PIN set, the parental
                    // controls page opens. With any other pin_enabled value, the drawer closes and
                    // the create-PIN dialog is shown.
                    profileManager.activeProfile?.let {
                        when (it.account.pin_enabled) {
                            true -> {
                                val url = ModulePathResolver.getBasePath() +
                                        ModulePathResolver.context.getString(R.string.path_parental_controls_fragment) +
                                        "?isDeepLink=false"
                                ActivityNavigator.openWebPage(activity, url)
                            }
                            else -> {
                                drawerLayout?.closeDrawers()
                                ActionRunner.showDialog(CreatePinActivity(activity))
                            }
                        }
                    }
                }
                R.id.help_and_support -> {
                    val url = ModulePathResolver.getBasePath() +
                            ModulePathResolver.context.getString(R.string.path_help_and_support_fragment) +
                            "?isDeepLink=false"
                    ActivityNavigator.openWebPage(activity, url)
                }
                R.id.agreements -> {
                    val url = ModulePathResolver.getBasePath() +
                            ModulePathResolver.context.getString(R.string.path_legal_fragment) +
                            "?isDeepLink=false"
                    ActivityNavigator.openWebPage(activity, url)
                }
                R.id.device -> {
                    val url = ModulePathResolver.getBasePath() +
                            ModulePathResolver.context.getString(R.string.path_device_details_fragment) +
                            "?isDeepLink=false"
                    ActivityNavigator.openWebPage(activity, url)
                }
                R.id.about -> {
                    val url = ModulePathResolver.getBasePath() +
                            ModulePathResolver.context.getString(R.string.path_about_fragment) +
                            "?isDeepLink=false"
                    ActivityNavigator.openWebPage(activity, url)
                }
            }
        }

        /** Runs the menu entry at [index] of the shown list, as a tap on it would. */
        @JvmStatic
        fun selectItem(menuLayout: MenuLayout, index: Int) {
            // index must be within menuItems, or this throws IndexOutOfBoundsException.
            onMenuItemSelected(menuLayout, menuLayout.menuItems[index])
        }

        @JvmStatic
        fun showConfirmDialog(menuLayout: MenuLayout) {
            // The dialog's result is handed to the SwitchCallback built on this layout.
            // getActivity() may pass null to show().
            AlertConfigs.AlertConfigImpl().run {
                titleResId = R.string.settings_logout_confirmation_tl
                setButtons(R.string.logout_confirm_lbl, -1, R.string.cancel_lbl)
                cancelable = true
                callback = SwitchCallback(menuLayout, 27)
                show(menuLayout.getActivity())
            }
        }

        @JvmStatic
        fun onLogoutConfirmed(menuLayout: MenuLayout, which: Int) {
            // Only the positive button acts. Any other button value leaves the app as it is.
            when (which) {
                DialogInterface.BUTTON_POSITIVE -> {
                    // Runs before the activity check, so drawerLayout must already be set even
                    // when there is no activity.
                    menuLayout.drawerLayout!!.closeDrawers()
                    if (menuLayout.getActivity() != null) {
                        Logger2.getInstance().info(TAG, "User requested to logout on menu")
                        menuLayout.showProgress(menuLayout.stringResolver.getString(R.string.profile_logout_msg))
                        val logoutTask = MenuLayoutThunk(menuLayout, 4)
                        val model = menuLayout.model
                        // The profile state is stored and marked unselected before the logout
                        // request is sent.
                        ProfileManager.setLastLoggedInProfile()
                        model.profileManager.setProfileSelected(false)
                        val loginController = model.loginController
                        // The auth is recorded as user-initiated ("Yes") only when neither
                        // auto-login mode is active. For example, if isAutoLoginIP() is true, "No"
                        // is recorded.
                        if (!loginController.isAutoLoginIP() && !loginController.isAutoLoginHSN()) {
                            Logger2.getInstance().session.userInfo.UserInitiatedAuth = "Yes"
                        } else {
                            Logger2.getInstance().session.userInfo.UserInitiatedAuth = "No"
                        }
                        Logger2.getInstance().debug(MenuLog.TAG, "User chose to log out, doing that now...")
                        // Auto-select is switched off before logout begins.
                        loginController.setAllowAutoSelect(false)
                        // Nothing runs until subscribe. At that point LogoutEmitter calls
                        // logUserOut, and completion reaches the wrapped MenuLayoutThunk while
                        // errors go to LogoutErrorHandler.
                        val logout: Completable = CompletableCreate(LogoutEmitter(model))
                        logout.subscribe(ActionWrapper(logoutTask, 13), LogoutErrorHandler)
                    }
                }
            }
        }

        @JvmStatic
        fun switchProfile(menuLayout: MenuLayout, profile: Profile) {
            // This closes the dialog that ProfileItemClickListener opens before it asks the model
            // to switch.
            menuLayout.dismissProgress()
            ScreenTracker.trackScreen("Switch Profile")
            menuLayout.setActiveProfile(profile)
            menuLayout.profileAdapter.notifyDataSetChanged()
            menuLayout.menuItemsContainer.invalidate()
            // Fires the profile button's own click handler before showProfileList sets the final
            // visibility and icon.
            menuLayout.profileButton.callOnClick()
            menuLayout.showProfileList()

            // Sent through LocalBroadcastManager, so only receivers inside this app get it.
            val refreshIntent = Intent("com.symerex.mobiconnect.REFRESH_UI")

            LocalBroadcastManager.getInstance(menuLayout.context).sendBroadcast(refreshIntent)

            val profListUpdateMsg = menuLayout.stringResolver.format(
                    R.string.parental_profilelist_update_toast_msg,
                    ImmutableMap.of(profile.user_nick_name, "{PROFILE_NAME}"))

            // The snackbar is shown only when an activity is found, anchored to its main_content
            // view, with a custom duration of 3000 ms and spanning the full width.
            menuLayout.getActivity()?.run {
                val snackbar = Snackbar.make(findViewById<View>(R.id.main_content), profListUpdateMsg, 3000)
                snackbar.view.setBackgroundColor(ClientUtils.getColorCompat(menuLayout.context, R.color.profile_snackbar_bg))
                snackbar.view.findViewById<TextView>(R.id.snackbar_text)
                        .setTextColor(ClientUtils.getColorCompat(menuLayout.context, R.color.profile_snackbar_text))
                snackbar.view.layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                snackbar.show()
            }
        }
    }
}
