/*
 * Applies each color reported through the background controller's listeners to the presenter's
 * fragment and its branding view; nothing happens while the fragment is null.
 */
package com.symerex.client.connect.tv.hpt.ui

import app.tv.mainnav.MainNavFragment

class AdBackgroundListener(val presenter: AdCarouselRowPresenter) : PageIndicatorState.IndexChangeListener {

    override fun onIndexChanged(index: Int) {
        presenter.fragment?.apply {
            val ctx = this
            ctx.backgroundColor = index
            ctx.brandingView?.setBackgroundColor(index)
        }
    }
}
