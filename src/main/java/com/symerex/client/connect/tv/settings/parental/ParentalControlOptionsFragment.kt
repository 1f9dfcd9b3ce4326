/*
 * Shows the parental control options and whether parental controls are on for the active profile.
 * onCreateView checks that five views exist and builds the binding, and onViewCreated sends clicks
 * from three options to one shared listener. onStart fills the status text and its spoken
 * description, and onResume moves focus to the view that focusViewId names.
 */
package com.symerex.client.connect.tv.settings.parental

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.ui.AnimatedTextView
import com.symerex.client.connect.core.ui.LocalizedTextView
import com.symerex.client.connect.core.util.DeviceType
import com.symerex.client.connect.core.util.FocusHelper
import com.symerex.client.util.StringUtils
import app.tv.mainnav.BaseProfileFragment
import optionsbinding.ParentalControlOptionsBinding

class ParentalControlOptionsFragment : BaseProfileFragment() {

    /**
     * One instance is set on all three options in onViewCreated.
     */
    private val clickListener = ParentalOptionsClickListener(this)
    lateinit var binding: ParentalControlOptionsBinding
    /**
     * Starts at the ID of parentalControlOption, so that option gets focus on resume until this
     * field changes; an ID not found in the view means no focus change.
     */
    var focusViewId = 2131428648

    override fun getTitle(): String? {
        return "Parental Controls"
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        autoFocusEnabled = false
        val view = inflater.inflate(2131624310, container, false)
        // Look up the option views, failing on the first missing ID
        var missingId = 2131427598
        // missingId is set before each lookup, so the exception names the first absent view; with
        // only the title missing, it names 2131428442.
        val firstOption = view.findViewById<View>(2131427598) as AnimatedTextView?
        if (firstOption != null) {
            missingId = 2131427975
            val secondOption = view.findViewById<View>(2131427975) as AnimatedTextView?
            if (secondOption != null) {
                missingId = 2131428442
                val title = view.findViewById<View>(2131428442) as LocalizedTextView?
                if (title != null) {
                    missingId = 2131428646
                    val statusText = view.findViewById<View>(2131428646) as TextView?
                    if (statusText != null) {
                        missingId = 2131428648
                        val parentalControlOption = view.findViewById<View>(2131428648) as AnimatedTextView?
                        if (parentalControlOption != null) {
                            // The root must be a LinearLayout, or this cast throws.
                            val layout = view as LinearLayout
                            binding = ParentalControlOptionsBinding(layout, firstOption, secondOption, title,
                                    statusText, parentalControlOption)
                            return layout
                        }
                    }
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onResume() {
        super.onResume()
        // requireView throws when there is no view; focus is requested both on the view itself and
        // through FocusHelper.
        requireView().findViewById<View>(focusViewId)?.also { view ->
            view.requestFocus()
            FocusHelper.requestFocus(view)
        }
    }

    override fun onStart() {
        super.onStart()
        // The title is announced on Android TV only.
        if (AppManager.getDeviceType() == DeviceType.ANDROID_TV) {
            AppManager.features.getAccessibility().announce(binding.title.text.toString())
        }
        val currentProfile = AppManager.profileManager.activeProfile
        // With no active profile, the status text keeps whatever the layout set.
        if (currentProfile != null) {
            val aAppContext = AppManager.clientDictionary
            // The account flag picks the dictionary string: 2132018363 when enabled, 2132018362
            // when not.
            val text = if (currentProfile.account.parental_control_enabled) {
                2132018363
            } else {
                2132018362
            }
            binding.statusText.text = aAppContext.getString(text)
            // Joins the option text and the status with a comma, so both are read out together.
            binding.parentalControlOption.contentDescription =
                    StringUtils.listToSpacedString(binding.parentalControlOption.text, ",", binding.statusText.text)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.parentalControlOption.setOnClickListener(clickListener)
        binding.firstOption.setOnClickListener(clickListener)
        binding.secondOption.setOnClickListener(clickListener)
    }
}
