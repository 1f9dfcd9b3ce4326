/*
 * Shows the list of legal options inside the settings module and opens each chosen option through
 * a navigation URL. onViewCreated hides each row, together with its divider, according to a
 * feature flag or a client config value, and then registers this fragment as the click listener.
 * onClick builds the URL for the tapped row and passes it to ActivityNavigator.
 */
package com.symerex.client.connect.mobile.settings

import android.annotation.SuppressLint
import android.graphics.Paint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.tasks.ActivityNavigator
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.featureflags.FeatureFlags
import com.symerex.client.connect.core.ui.LocalizedTextView
import com.symerex.client.connect.core.BaseFragment
import com.symerex.client.connect.mobile.R
import navigation.ModulePathResolver

/**
 * This is the fragment to display the Legal options in Settings module
 */

class LegalOptionFragment : BaseFragment(), View.OnClickListener {
    /**
     * Assigned in onCreateView; reading it before the view is created throws
     * UninitializedPropertyAccessException.
     */
    lateinit var legalView: View

    override fun getScreenName(): String {
        return "Legal"
    }

    /**
     * Nothing on this screen is rebuilt on refresh.
     */
    override fun refreshUI(action: String) {

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        legalView = inflater.inflate(R.layout.fragment_settings, container, false)
        return legalView
    }

    @SuppressLint("WrongConstant")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Each row and its divider read the same flag, so they are always shown or hidden
        // together.
        legalView.findViewById<View>(R.id.do_not_share)?.setVisible(FeatureFlags.showDNS)
        legalView.findViewById<View>(R.id.do_not_share_divider)?.setVisible(FeatureFlags.showDNS)
        legalView.findViewById<View>(R.id.privacy_center)?.setVisible(FeatureFlags.showPrivacyCenter)
        legalView.findViewById<View>(R.id.privacy_center_divider)?.setVisible(FeatureFlags.showPrivacyCenter)
        legalView.findViewById<View>(R.id.accessibility_statement)?.setVisible(FeatureFlags.showAccessibilityStatement)
        legalView.findViewById<View>(R.id.accessibility_statement_divider)?.setVisible(FeatureFlags.showAccessibilityStatement)
        // This row depends on the enable_nielsen_logging client config value instead of a feature
        // flag.
        legalView.findViewById<View>(R.id.about_nielsen)?.setVisible(AppManager.clientConfig.getBoolean("enable_nielsen_logging"))
        legalView.findViewById<View>(R.id.about_nielsen_divider)?.setVisible(AppManager.clientConfig.getBoolean("enable_nielsen_logging"))
        // Assignment replaces every paint flag with the dither flag alone, so any underline or
        // strike-through flag set earlier on this view is cleared.
        legalView.findViewById<LocalizedTextView>(R.id.privacy_policy)?.paintFlags = Paint.DITHER_FLAG
        legalView.findViewById<View>(R.id.privacy_policy)?.setVisible(FeatureFlags.showPrivacyPolicy)
        legalView.findViewById<View>(R.id.privacy_policy_divider)?.setVisible(FeatureFlags.showPrivacyPolicy)

        //set click listener for element
        legalView.findViewById<View>(R.id.privacy_policy)?.setOnClickListener(this)
        // This row has no visibility toggle, so it keeps whatever visibility the layout gives it.
        legalView.findViewById<View>(R.id.privacy_menu_legal)?.setOnClickListener(this)
        legalView.findViewById<View>(R.id.about_nielsen)?.setOnClickListener(this)
        legalView.findViewById<View>(R.id.do_not_share)?.setOnClickListener(this)
        legalView.findViewById<View>(R.id.privacy_center)?.setOnClickListener(this)
        legalView.findViewById<View>(R.id.accessibility_statement)?.setOnClickListener(this)
    }

    private fun View.setVisible(visible: Boolean) {
        // GONE, unlike INVISIBLE, also removes the hidden row's space, so the rows that remain
        // close up.
        visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun onClick(view: View?) {

        // A null view or an id with no listener registered here matches nothing, and no navigation
        // happens.
        when (view?.id) {
            R.id.do_not_share -> {
                // The URL is the base URL + a path resource + "?isDeepLink=false". These path
                // resources are the same strings LegalOptionActivity matches against the encoded
                // path, which does not include the query.
                ActivityNavigator.navigate(activity, (ModulePathResolver.getBaseUrl() + ModulePathResolver.context.getString(R.string.dns_path) + "?isDeepLink=false"))
            }
            R.id.accessibility_statement -> {
                ActivityNavigator.navigate(activity, (ModulePathResolver.getBaseUrl() + ModulePathResolver.context.getString(R.string.accessibility_statement_path) + "?isDeepLink=false"))
            }
            R.id.privacy_policy -> {
                ActivityNavigator.navigate(activity, (ModulePathResolver.getBaseUrl() + ModulePathResolver.context.getString(R.string.privacy_policy_path) + "?isDeepLink=false"))
            }
            R.id.about_nielsen -> {
                ActivityNavigator.navigate(activity, (ModulePathResolver.getBaseUrl() + ModulePathResolver.context.getString(R.string.about_nielsen_path) + "?isDeepLink=false"))
            }
            R.id.privacy_menu_legal -> {
                // Only this row uses a ready-made privacy URL instead of composing one from the
                // base URL and a path.
                ActivityNavigator.navigate(activity, (ModulePathResolver.getPrivacyUrl()))
            }
            R.id.privacy_center -> {
                ActivityNavigator.navigate(activity, (ModulePathResolver.getBaseUrl() + ModulePathResolver.context.getString(R.string.privacy_center_path) + "?isDeepLink=false"))
            }
        }
    }

}
