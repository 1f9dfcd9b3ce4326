package com.symerex.client.connect.mobile.home.subnav

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.symerex.client.connect.core.BaseFragment

/**
 * A page under the home screen's sub-navigation: a list of [items] shown through [adapter] in
 * [contentView], [emptyView] while there is nothing, and [loadingView] until the first load ends.
 */
open class SubNavigationChildFragment : BaseFragment() {

    var contentView: View? = null
    var emptyView: View? = null
    var loadingView: View? = null
    var adapter: RecyclerView.Adapter<*>? = null

    val items: MutableList<Any?> = ArrayList()

    /** Called once each load ends, with data or without. */
    open fun onDataLoaded() {}
}
