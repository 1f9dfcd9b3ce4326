package app.tv.mainnav

import androidx.leanback.widget.Row

/**
 * The main navigation's menu row, index 1 of the screen's rows adapter, presented by
 * [PinKeypadHelper]. [items] holds the menu items; the screen adds the row empty.
 */
class MainNavRow(val items: MutableList<Any>) : Row()
