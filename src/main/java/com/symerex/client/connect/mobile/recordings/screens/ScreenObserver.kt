package com.symerex.client.connect.mobile.recordings.screens

import androidx.lifecycle.Observer
import app.tv.mainnav.MainNavFragment
import app.tv.mainnav.MainNavRow
import com.symerex.client.connect.core.menu.MenuItem

/** Shared LiveData observer; [kind] selects what onChanged does with [target]. */
class ScreenObserver(val target: Any, val kind: Int) : Observer<Any?> {

    override fun onChanged(value: Any?) {
        when (kind) {
            2 -> {
                // The TV main nav's menu items: the menu row (index 1 of the rows adapter) is
                // replaced by a row holding the new items, in menu order.
                val fragment = target as MainNavFragment
                val items = (value as List<MenuItem>?) ?: return
                val adapter = fragment.rowsAdapter ?: return
                if (adapter.size() > 1) {
                    adapter.replace(1, MainNavRow(ArrayList<Any>(items)))
                }
            }
        }
    }
}
