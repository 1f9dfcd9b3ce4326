package com.symerex.client.connect.core

import androidx.fragment.app.Fragment
import app.loginalert.BaseAlert

/**
 * Base of the app's screens: a fragment that names itself for screen tracking and can be asked
 * to refresh its views or its data.
 */
open class BaseFragment : Fragment() {
    /** The name this screen is reported under; null for a screen that names none. */
    open fun getScreenName(): String? = null

    /** The kind of screen reported beside its name (an agreement's "new" or "update"); null for none. */
    var screenType: String? = null

    /** Redraws the views for [action]; does nothing unless a subclass says otherwise. */
    open fun refreshUI(action: String) {}

    /** Refreshes the views for [action] while the fragment is added to its activity. */
    fun refresh(action: String) {
        if (isAdded) {
            refreshUI(action)
        }
    }

    /** Reloads the screen's data; does nothing unless a subclass says otherwise. */
    open fun refreshData() {}

    /** False while the screen must not be left with the back key (its activity then ignores it). */
    @JvmField
    var backAllowed = true

    /** Shows the screen's sub-tab [tabId]; does nothing unless a subclass says otherwise. */
    open fun selectTab(tabId: String?) {}

    /** Handles an app action such as a UI refresh; does nothing unless a subclass says otherwise. */
    open fun onAction(action: String?) {}

    /** Handles an action the user picked on this screen; does nothing unless a subclass says otherwise. */
    open fun onActionSelected(action: String) {}

    /** Shows [alert] over this screen's activity; true when the screen took it. */
    open fun handleAction(alert: BaseAlert): Boolean {
        alert.show(activity)
        return true
    }
}
