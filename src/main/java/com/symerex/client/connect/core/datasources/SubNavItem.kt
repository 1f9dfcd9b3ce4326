package com.symerex.client.connect.core.datasources

/**
 * An entry of a PCD screen's sub-navigation, as an action-button tile carries it ([ContentData.subNavItem]):
 * its [title], and the menu and configuration of the PCD screen it opens.
 */
class SubNavItem(
    @JvmField val title: String?,
    @JvmField val sourceMenu: String?,
    @JvmField val sourceConfig: String?
)
