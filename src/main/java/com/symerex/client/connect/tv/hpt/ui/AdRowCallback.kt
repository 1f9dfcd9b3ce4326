package com.symerex.client.connect.tv.hpt.ui

/**
 * The bound ad carousel row that the transition manager acts on: the row's view holder and the
 * presenter that bound it.
 */
class AdRowCallback(
    val viewHolder: AdCarouselRowPresenter.AdCarouselViewHolder,
    val presenter: AdCarouselRowPresenter
)
