/*
 * Immutable menu entry holding an action id, a title string id and an icon drawable id.
 */
package com.symerex.client.connect.mobile.menu

data class MenuItem(val id: Int, val titleId: Int, val iconId: Int)
