package app.navigation

import com.symerex.client.connect.core.datasources.ActionItem

/** Where an action button leads: the screen of its [action]. */
data class ActionDestination(val action: ActionItem)
