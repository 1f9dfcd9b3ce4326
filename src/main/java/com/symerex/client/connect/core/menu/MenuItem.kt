package com.symerex.client.connect.core.menu

/**
 * One entry of the main navigation menu: [id] names the screen ("home", "guide", "shows",
 * "movies", "dvr"), and a [display_element] of "icon" shows the tab with its icon.
 */
class MenuItem(@JvmField val id: String, @JvmField val display_element: String? = null)
