/*
 * Shows an education screen about the carrier partnership with two buttons: one opens the admin
 * profile's full details and the other pops back. onCreateView checks that every required view
 * exists and stores four of them in a ComponentProvider binding. onViewCreated and onClick then
 * read that binding, so onCreateView must succeed first. On devices other than Fire TV, onStart
 * also announces the same message for accessibility after a delay.
 */
package com.symerex.client.connect.tv.settings.profiles

import com.symerex.client.connect.tv.UiFragmentNavigator
import com.symerex.client.connect.tv.R
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import app.playback.ComponentProvider
import app.tv.mainnav.BaseProfileFragment
import localization.ClientDictionary
import com.facebook.drawee.view.SimpleDraweeView
import com.google.gson.Gson
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.ui.AnimatedButton
import com.symerex.client.connect.core.ui.LocalizedTextView
import com.symerex.client.connect.core.util.DeviceType
import com.symerex.client.connect.core.util.ImmutableMap
import com.symerex.client.util.StringUtils

class ProfileUserEducationFragment : BaseProfileFragment(), View.OnClickListener {

    private val clientDictionary: ClientDictionary by kotlin.lazy { AppManager.appDependencies.getClientDictionary() }
    lateinit var binding: ComponentProvider

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        skipEntranceTransition = false
        val view = inflater.inflate(R.layout.view_profile_carrier_login, container, false)

        // id always holds the view just looked up, so the exception below names the first missing
        // view; profile_image and message2 are only checked for presence, not stored.
        var id = R.id.profile_image
        if (view.findViewById<SimpleDraweeView>(id) != null) {
            id = R.id.no_btn
            val noButton = view.findViewById<AnimatedButton>(id)
            if (noButton != null) {
                id = R.id.yes_btn
                val yesButton = view.findViewById<AnimatedButton>(id)
                if (yesButton != null) {
                    id = R.id.message
                    val message = view.findViewById<TextView>(id)
                    if (message != null) {
                        id = R.id.message2
                        if (view.findViewById<LocalizedTextView>(id) != null) {
                            // The layout root must be a LinearLayout, otherwise this cast throws.
                            val root = view as LinearLayout
                            binding = ComponentProvider(root, noButton, yesButton, message)
                            return root
                        }
                    }
                }
            }
        }

        // Reached only when one of the lookups above returned null.
        throw NullPointerException("Missing required view with ID: ".plus(view.getResources().getResourceName(id)))
    }

    override fun onStart() {
        super.onStart()
        // The announcement is skipped on Fire TV; on other devices it is spoken 2000 ms after the
        // screen starts.
        if ((AppManager.getDeviceType() !== DeviceType.FIRE_TV)) {
            val request = AppManager.features.getAccessibility()
            val parameters = ImmutableMap.singleEntry(activity?.getString(R.string.partnership_carrier_display_name), "{CARRIER_DISPLAY_NAME}")
            val message = clientDictionary.getStringReplaced(R.string.profile_carrier_education, parameters)
            request.announceDelayed(2000L, message)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val parameters = ImmutableMap.singleEntry(activity?.getString(R.string.partnership_carrier_display_name), "{CARRIER_DISPLAY_NAME}")
        (binding.searchView as TextView).text = clientDictionary.getStringReplaced(R.string.profile_carrier_education, parameters)
        val dialog: View

        dialog = view.findViewById(R.id.message2)
        // The content description of message2 is the section title followed by the message text
        // set just above from the binding's searchView.
        val message2 = StringUtils.concat(clientDictionary.getString(R.string.profile_carrier_section_title), (binding.searchView as TextView).text)
        dialog.contentDescription = message2

        (binding.sharedDependency as AnimatedButton).requestFocus()

        (binding.sharedDependency as AnimatedButton).setOnClickListener(this)
        (binding.dependency as AnimatedButton).setOnClickListener(this)
    }

    override fun getScreenTitle(): String {
        return "Profile User Education"
    }

    /**
     * Dispatches on view ID. The button in binding.sharedDependency, which also takes the initial
     * focus, opens ProfileDetailsFullViewFragment with the admin profile serialized by Gson under
     * the "selected profile" argument. The button in binding.dependency calls
     * navigator.popFragment(true).
     */
    override fun onClick(v: View) {
        when (v.id) {
            (binding.sharedDependency as AnimatedButton).getId() -> if (navigator != null) {
                val currentProfile = AppManager.appDependencies.getProfileManager().getAdminProfile()
                val profileDetailsFullViewFragment = ProfileDetailsFullViewFragment()
                val json = Gson().toJson(currentProfile)
                val arguments = Bundle()
                arguments.putString("selected profile", json)
                profileDetailsFullViewFragment.setArguments(arguments)
                (navigator as UiFragmentNavigator).replaceUiFragment(profileDetailsFullViewFragment)
            }
            (binding.dependency as AnimatedButton).getId() -> navigator.popFragment(true)
        }
    }
}
